-- The app's local database. DBAdapter runs these statements one by one when it creates the
-- database. The answer tables _RespuestasProyecto_<id> are not here: Registro creates and
-- extends them from the columns the server sends.

-- Session, users and permissions
CREATE TABLE Sesion (Usuario TEXT, Idioma TEXT);
CREATE TABLE Usuario (_id INTEGER PRIMARY KEY, Nombre TEXT, Email TEXT, IdRol INTEGER, IdRegional INTEGER, IdEmpresa INTEGER, Clave TEXT);
CREATE TABLE Empresa (_id INTEGER PRIMARY KEY, IdRegional INTEGER, Nombre TEXT);
CREATE TABLE RegistroEstado (_id INTEGER PRIMARY KEY, Nombre TEXT);
CREATE TABLE PermisosRolEstado (_id INTEGER PRIMARY KEY, IdRol INTEGER, IdRegistroEstado INTEGER, IsSupervisor INTEGER DEFAULT 0, IsPermiteVer INTEGER DEFAULT 0, IsEditable INTEGER DEFAULT 0, IsPermiteSeleccionar INTEGER DEFAULT 0, UNIQUE (IdRol, IdRegistroEstado, IsSupervisor));

-- Projects
CREATE TABLE Proyecto (_id INTEGER PRIMARY KEY, Nombre TEXT, IdEmpresa INTEGER,
  IdPreguntaEstructuraClave INTEGER DEFAULT 0, IdListaGps INTEGER DEFAULT 0, IdPreguntaProximidad INTEGER DEFAULT 0,
  IsAlertas INTEGER DEFAULT 0, IsPaginaPagina INTEGER DEFAULT 0, IsMostrarIndice INTEGER DEFAULT 0,
  IsGpsOn INTEGER DEFAULT 0, IsMobileDataOn INTEGER DEFAULT 0, maxDistanceTo INTEGER DEFAULT 0,
  VerRegistrosMapa INTEGER DEFAULT 0, VerMaestraMapa INTEGER DEFAULT 0, AutomaticFilter TEXT DEFAULT '0',
  IsRegistroUnicoCampoClave INTEGER DEFAULT 0, IsCrearNuevoMaestra INTEGER DEFAULT 0, IsEditarPuntos INTEGER DEFAULT 0,
  FechaPregunta TEXT DEFAULT '', OrderQuestion INTEGER DEFAULT 0,
  PCRegistroPublicadoAppDias INTEGER, CORegistroPublicadoAppDias INTEGER, IsCORegistroPublicado INTEGER DEFAULT 0, IsRecordsRefresh INTEGER DEFAULT 0,
  IsAutopublicar INTEGER DEFAULT 0, IsNuevo INTEGER DEFAULT 0, IsDuplicar INTEGER DEFAULT 0, IsEliminar INTEGER DEFAULT 0,
  idDateQuestionScheduling INTEGER DEFAULT 0, idQuestionOrdering INTEGER DEFAULT 0, mostrarRegistrosDelDia INTEGER DEFAULT 0,
  AgendaDiaActual INTEGER DEFAULT 0, showNewRegistrationButton INTEGER DEFAULT 0, allowsCreateVisits INTEGER DEFAULT 0,
  allowsEditVisits INTEGER DEFAULT 0, allowsYouToModifyPreviousRecords INTEGER DEFAULT 0,
  allowsYouToModifySubsequentRecords INTEGER DEFAULT 0, formQuestions TEXT DEFAULT '', IsReporteBrinsa INTEGER DEFAULT 0);
CREATE TABLE ProyectosXUsuario (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, IdUsuario INTEGER, IdRolOperativo INTEGER DEFAULT 0, FechaModifica TEXT DEFAULT '', UNIQUE (IdProyecto, IdUsuario));
CREATE TABLE Campos (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, Nombre TEXT, Orden INTEGER);
CREATE TABLE Pagina (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, Nombre TEXT, Orden INTEGER);
CREATE TABLE Vista (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, Pregunta TEXT, Orden INTEGER);

-- Form: questions, their properties, rules and calculations
CREATE TABLE Pregunta (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, IdTipo INTEGER, IdPagina INTEGER, IdHijode INTEGER, Nombre TEXT, IdOrden INTEGER, OrdenGlobal INTEGER DEFAULT 0);
CREATE TABLE PreguntaPropiedades (_id INTEGER PRIMARY KEY, IdPregunta INTEGER, ComportamientoLista INTEGER, FiltrosRequeridos INTEGER,
  MostrarFiltrosFormulario INTEGER, IdListaPregunta INTEGER, Decimales INTEGER, IsRequerido INTEGER, Ayuda TEXT, Min TEXT, Max TEXT,
  FotoVideos INTEGER, IdFormato INTEGER, IdItemListaRegistro INTEGER, IsBloqueada INTEGER, IsOculta INTEGER, IdListaPadre INTEGER,
  IsCalculada INTEGER, IsCondicionada INTEGER, IsAbierta INTEGER, Calculo TEXT, CalculoSQL TEXT, CalculoJoin TEXT,
  IdFormatoNumerico INTEGER, IdFirmaTipo INTEGER, AliasRegistrosTexto TEXT, AliasRegistrosMostrar INTEGER, AliasFormularioTexto TEXT,
  AliasFormularioMostrar INTEGER, IsFechaHoraActual INTEGER, IsGPSAutomatico INTEGER, IsValorPredeterminado INTEGER,
  ValorPredeterminado TEXT, IsTipoCheck INTEGER, IdCapturaModo INTEGER, IdPaginaPadre INTEGER, IsFotoGaleriaHabilitar INTEGER,
  IsSketchConsulta INTEGER, IsSignoSuma INTEGER, IsGpsAltura INTEGER, IsMasterSelectable INTEGER, IsMasterOpen INTEGER,
  IsMultipleChoice INTEGER, MinimoFotosVideos INTEGER, FotosVideos INTEGER, IsBlocked INTEGER, IsLimitarRegistrosValor INTEGER,
  IsAutomaticOpening INTEGER, IsCluster INTEGER, IdPreguntaNumeroLlamada INTEGER, IsAutomaticKeyField INTEGER,
  ListaModificaRegistros INTEGER, SobreescrituraUnicaFoto TEXT, CalidadResolucion TEXT, DatoCapturaGeocerca TEXT,
  UserMetadataField TEXT, IsThumbnail INTEGER, LinkSketch TEXT);
CREATE TABLE ValorRespuesta (_id INTEGER PRIMARY KEY, IdPregunta INTEGER UNIQUE, IdTipoValorRespuesta TEXT, IdPreguntaValorRespuesta INTEGER, IdPreguntaValorRespuestaEvaluar INTEGER, IdPreguntaAgrupacion INTEGER);
CREATE TABLE Materiales (_id INTEGER PRIMARY KEY, IdPregunta INTEGER, IdListaIncidencia INTEGER, Nombre TEXT, Orden INTEGER);
CREATE TABLE PreguntaCondicionada (_id INTEGER PRIMARY KEY, IdPregunta INTEGER, Nombre TEXT, IdTipo TEXT,
  VigenciaIdPregunta INTEGER, VigenciaInferior TEXT, VigenciaSuperior TEXT,
  RPIdTipo INTEGER, RPTexto TEXT, RPNumerica TEXT, RPFecha TEXT, RPHora TEXT, RPSiNo INTEGER, RPNombreIcono TEXT, RPCalculoSQL TEXT, RPCalculoJoinsPDA TEXT,
  RNIdTipo INTEGER, RNTexto TEXT, RNNumerica TEXT, RNFecha TEXT, RNHora TEXT, RNSiNo INTEGER, RNNombreIcono TEXT, RNCalculoSQL TEXT, RNCalculoJoinsPDA TEXT);
CREATE TABLE PreguntaCondicionadaCondicion (_id INTEGER PRIMARY KEY, IdRegla INTEGER, IdPreguntaCondicion INTEGER,
  IdComparadorInferior INTEGER, TextoInferior TEXT, IdPreguntaInferior INTEGER, NumericaInferior TEXT, FechaInferior TEXT, HoraInferior TEXT, SiNoInferior TEXT,
  IdComparadorSuperior INTEGER, TextoSuperior TEXT, IdPreguntaSuperior INTEGER, NumericaSuperior TEXT, FechaSuperior TEXT, HoraSuperior TEXT, SiNoSuperior TEXT);
CREATE TABLE PreguntaCalculadaXPregunta (IdPreguntaCalculada INTEGER, IdPregunta INTEGER, UNIQUE (IdPreguntaCalculada, IdPregunta));
CREATE TABLE PreguntaCondiciondaXPreguntaCondicion (IdPreguntaCondicionada INTEGER, IdPreguntaCondicion INTEGER, UNIQUE (IdPreguntaCondicionada, IdPreguntaCondicion));
CREATE TABLE PreguntaCondiciondaXPreguntaRespuesta (IdPreguntaCondicionada INTEGER, IdPreguntaRespuesta INTEGER, UNIQUE (IdPreguntaCondicionada, IdPreguntaRespuesta));
CREATE TABLE PreguntaRelCondCal (IdPregunta INTEGER, IdRelacion INTEGER, IdProyecto INTEGER, UNIQUE (IdPregunta, IdRelacion));
CREATE TABLE Cluster (_id INTEGER PRIMARY KEY, ClusterQuestionId INTEGER UNIQUE, ClusterOrder INTEGER, ClusterProject INTEGER, FechaModificado TEXT, ClusterType INTEGER);
CREATE TABLE ClusterValues (_id INTEGER PRIMARY KEY, ClusterQuestionId INTEGER, ClusterQuestionVal TEXT, AsociatedQuestionId INTEGER, ClusterOption INTEGER, UNIQUE (ClusterQuestionId, ClusterQuestionVal, AsociatedQuestionId));

-- Lists
CREATE TABLE ListaPregunta (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, Nombre TEXT, IdTipo INTEGER, IdTabla INTEGER, OrdenFiltro INTEGER, FiltroRuta INTEGER, FiltroAvanzado INTEGER, IsSincronizar INTEGER, FechaSync TEXT, IsStructure INTEGER);
CREATE TABLE ListaRegistro (_id INTEGER NOT NULL, IdLista INTEGER NOT NULL, Nombre TEXT, Orden INTEGER, IsEditable INTEGER DEFAULT 1, IsVisible INTEGER DEFAULT 1, IsRegistroUnicoExcepcion INTEGER DEFAULT 0, PRIMARY KEY (_id, IdLista));
CREATE INDEX ListaRegistroIdLista ON ListaRegistro (IdLista);
CREATE TABLE MasterField (_id INTEGER PRIMARY KEY, DataMasterField TEXT, IsSended INTEGER, IsCreating INTEGER, EditingEstate INTEGER);

-- Record filters
CREATE TABLE FiltroComparador (_id INTEGER PRIMARY KEY, Nombre TEXT);
-- The comparators that filters and question rules use by id
INSERT INTO FiltroComparador (_id, Nombre) VALUES (2, '<='), (3, '='), (4, '>='), (5, '>'), (6, 'LIKE');
CREATE TABLE Filtro (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, Nombre TEXT, Orden INTEGER, CampoTabla TEXT, IdVista INTEGER,
  IdPregunta INTEGER, IdTipoRespuesta INTEGER, IdTipoPregunta INTEGER, IdMaterialPregunta INTEGER, Decimales INTEGER,
  IsPlan INTEGER, IsHecho INTEGER, IsIncidencia INTEGER, IdListaPregunta INTEGER);
CREATE TABLE FiltroRespuesta (_id INTEGER PRIMARY KEY, IdFiltro INTEGER, IdUsuario INTEGER, IdOperador INTEGER, IdComparador INTEGER, IsValor INTEGER, IsRango INTEGER, IsMultiple INTEGER, Respuesta TEXT, IsLista INTEGER);

-- Records and their synchronisation
CREATE TABLE RegistrosXUsuario (_id INTEGER PRIMARY KEY, IdUsuario INTEGER, IdProyecto INTEGER, IdRegistro INTEGER, IdTablaRespuesta INTEGER, IsEditable INTEGER DEFAULT 1, IsSupervisado INTEGER DEFAULT 0);
CREATE TABLE SyncRegistro (_id INTEGER PRIMARY KEY, IdTabla INTEGER, IdRegistro INTEGER, IdProyecto INTEGER, SyncDatos INTEGER, SyncMedia INTEGER, SyncFirma INTEGER, IsNuevo INTEGER DEFAULT 0, AlertaEnviado INTEGER DEFAULT 0, Reintentos INTEGER DEFAULT 0, Respuesta INTEGER, UNIQUE (IdTabla, IdProyecto));
CREATE TABLE RespuestasPreguntaLlamada (_id INTEGER PRIMARY KEY, IdTabla INTEGER, IdRegistro INTEGER, IdProyecto INTEGER, IdUsuario INTEGER, IdPregunta INTEGER, NumeroTelefonico TEXT, FechaHoraUltimaLlamada TEXT, Duracion TEXT);
CREATE TABLE Media (_id INTEGER PRIMARY KEY, IdPregunta INTEGER, IdRegistro INTEGER, IdTablaResp INTEGER, IdProyecto INTEGER, IdTipo INTEGER, UrlPequena TEXT, UrlMediana TEXT, UrlGrande TEXT, Descripcion TEXT, IsVertical INTEGER DEFAULT 0, Eliminado INTEGER DEFAULT 0, Enviado INTEGER DEFAULT 0, KeyCreacion TEXT, IdMedia INTEGER DEFAULT 0);

-- Record form (RecordInfoAct): geofences, the user's GPS trail and the sketch backgrounds
CREATE TABLE Geocerca (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, IdUsuario INTEGER, NombreGeocerca TEXT, NombreCapa TEXT, AnexosGeocerca TEXT, Latitud TEXT, Longitud TEXT, Orden INTEGER);
CREATE TABLE GpsTrack (_id INTEGER PRIMARY KEY, IdUsuario INTEGER, Latitud REAL, Longitud REAL, Altitud REAL, Precision REAL, Proveedor TEXT, Fecha TEXT, Bateria INTEGER, IsAppActiva INTEGER, Descripcion TEXT, Tipo TEXT, Detalle TEXT, Enviado INTEGER DEFAULT 0);
CREATE TABLE SketchFondo (_id INTEGER PRIMARY KEY, IdProyecto INTEGER, IdPregunta INTEGER, Nombre TEXT, Url TEXT, Ruta TEXT);

-- Sending to the server (network.sync): the company's messages to the user and their reading
CREATE TABLE Mensajes (_id INTEGER PRIMARY KEY, IdEmpresa INTEGER, IdUsuario INTEGER, Titulo TEXT, Texto TEXT, Fecha TEXT, Leido INTEGER DEFAULT 0, ReadDate TEXT, Sincronizado INTEGER DEFAULT 0)
