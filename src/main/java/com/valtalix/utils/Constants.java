/*
 * Holds fixed values shared across the app: folder paths on external storage, preference keys and
 * server defaults, permission request codes, map provider, unit and logging state codes, JSON and
 * database field names, and two small enums. All are static constants with no behaviour; the only
 * derived value is the media folder path, built by joining the base folder with a suffix at
 * compile time.
 */
package com.valtalix.utils;

/**
 * Constants used by the application.
 *
 */
public class Constants {

	/** Subfolder of gpx files in SD card */
    public final static String EXTERNAL_DIR = "/OpenGPSTracker/";

    /** Subfolder of media files in SD card */
    public final static String TMPICTUREFILE_PATH = EXTERNAL_DIR + "media_tmp";

	/** Request code with which RecordInfoAct opens PageAct. */
	public static final int AC_PAGINA_REQUEST = 0;

	/**
	 * Divide a millisecond count by this to get seconds, then by SECONDS_IN_MINUTE for minutes:
	 * 120000 / 1000 = 120 s, and 120 / 60 = 2 min.
	 */
	public static final int MILISECONDS_TO_SECONDS = 1000;
	public static final int SECONDS_IN_MINUTE = 60;

	public static final String APPLICATION_NAME = "Traceper Tracking System";
    public static final String PREFERENCES_NAME = "Traceper_Preferences";
    public static final String PREFERENCES_SERVER_INDEX = "Traceper_Preferences_Server";

    // preferences
    public static final String PREFERENCES_GPS_DISTANCE_INTERVAL = "gps_distance";
    public static final String PREFERENCES_GPS_DATA_SEND_INTERVAL = "gps_send_interval";

    /**
     * Each server key here has a DEFAULT_SERVER_* counterpart below with the same suffix,
     * including the ADRESS spelling, so code should refer to these constants rather than retype
     * the names.
     */
    public static final String PREFERENCES_SERVER_ADRESS = "server_name";
    public static final String PREFERENCES_SERVER_PORT = "server_port";
    public static final String PREFERENCES_SERVER_SCRIPT = "server_script";
    public static final String PREFERENCES_SERVER_SOCKET = "server_socket_timeout";
    public static final String PREFERENCES_SERVER_CONN = "server_conn_timeout";
    public static final String PREFERENCES_SERVER_SEND_TOTAL = "server_send_total";
    public static final String PREFERENCES_SERVER_SEND_TIME = "server_send_time";

    /**
     * These three keys use their own constant names as values, so each key's text equals its
     * identifier, PREFRENCES misspelling included.
     */
    public static final String PREFERENCES_PASSWORD = "PREFERENCES_PASSWORD";
    public static final String PREFERENCES_USEREMAIL = "PREFERENCES_USEREMAIL";
    public static final String PREFRENCES_REMEMBER_ME_CHECKBOX = "PREFRENCES_REMEMBER_ME_CHECKBOX";

	/**
	 * Defaults for the server settings: host, port, script path and the two timeouts are strings,
	 * while send total and send time are ints, so the string ones must be converted before use as
	 * numbers.
	 */
	public static final String DEFAULT_SERVER_ADRESS = "ws.tracker.example";
	public static final String DEFAULT_SERVER_PORT = "9080";
	public static final String DEFAULT_SERVER_SCRIPT = "WebApps/servlet/TerminalLoader";
	public static final String DEFAULT_SERVER_SOCKET = "0";
	public static final String DEFAULT_SERVER_CONN = "0";
	public static final int DEFAULT_SERVER_SEND_TOTAL = 10;
	public static final int DEFAULT_SERVER_SEND_TIME = 1;

	//Map providers
	public static final int GOOGLE = 0;
	/**
	 * Provider codes must stay distinct, 0 and 1, since they are plain ints rather than an enum.
	 */
	public static final int OSM = 1;

    //shared preferences
    public static final String SATELLITE = "SATELLITE";
    public static final String TRAFFIC = "TRAFFIC";
    public static final String LOCATION = "LOCATION";
    public static final String COMPASS = "COMPASS";
    public static final String SPEED = "showspeed";
    public static final String ALTITUDE = "showaltitude";
    public static final String PRECISION = "precision";
    public static final String LOGATSTARTUP = "logatstartup";
    public static final String STARTUPATBOOT = "startupatboot";
    public static final String UNITS = "units";

    public static final String SPEEDSANITYCHECK = "speedsanitycheck";

    public static final String TRACKCOLORING = "trackcoloring";

    public static final int MIN_GPS_DISTANCE_INTERVAL = 5;
    public static final int MIN_GPS_DATA_SEND_INTERVAL = 120000;

    //gps_restriction_state
    public static final int MIN_NO_RESTRICTION_DISTANCE = 10000;
    public static final int MIN_RESTRICTION_DISTANCE = 60000;

	public static final boolean REGISTRATION_ENABLED = true;

	/**
	 * Request codes for permission requests, 0 to 3; each must be unique so a result callback can
	 * tell the requests apart.
	 */
	public static final int MY_PERMISSIONS_REQUEST_ITEM_GPS = 0;
	public static final int MY_PERMISSIONS_REQUEST_SAVE_LAST_LOCATION = 1;
	public static final int MY_PERMISSIONS_REQUEST_IMEI = 2;
	public static final int MY_PERMISSIONS_REQUEST_ALL = 3;

	/**
	 * Unit system codes 0 to 5; UNITS_DEFAULT is 0, and the rest name metric, imperial, nautical
	 * and pace variants.
	 */
	public static final int UNITS_DEFAULT = 0;
    public static final int UNITS_IMPERIAL = 1;
    public static final int UNITS_METRIC = 2;
    public static final int UNITS_NAUTIC = 3;
    public static final int UNITS_METRICPACE = 4;
    public static final int UNITS_IMPERIALPACE = 5;

    public static final String MAPPROVIDER = "mapprovider";
    public static final String SERVICENAME = "org.app.intent.action.GpsService";

    //Logging States
    public static final int UNKNOWN = -1;
    /**
     * UNKNOWN is -1, so it never matches the three real states, which run from 1 to 3.
     */
    public static final int LOGGING = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;

    public static final byte GPS_RECORD = 2;
    public static final byte GPS_PROXIMITY = 1;
	public static final byte GPS_QUESTION_PURPOSE = 0;

	public static final String DISABLEBLANKING = "disableblanking";

    /**
     * The pipe is a regex metacharacter, so String.split needs it escaped or quoted to break a
     * line on this separator.
     */
    public static final String CSV_VALUE_SEPARATOR = "|";

	public static final String EXPORT_TYPE = "SHARE_TYPE";
    public static final String EXPORT_KMZTARGET = "EXPORT_KMZTARGET";
    public static final String EXPORT_GPXTARGET = "EXPORT_GPXTARGET";
    public static final String EXPORT_TXTTARGET = "EXPORT_TXTTARGET";

    public static final String JOGRUNNER_AUTH = "JOGRUNNER_AUTH";

	//Web Service Answers
	public static final String CONSULTA_ESTADO_PREGUNGA_PROYECTO_NO_COINCIDEN = "PROYECTO_REGISTRO_NO_COINCIDE_PROYECTO_PREGUNTA";
	//Single table project
	public static final String FIELD_IS_STRUCTURE = "IsStructure";

	//Web Service Questions Answers
	public  static final String JSON_FIELD_MEDIA_CONSULTA_ESTADO = "sConsultaEstado";

	//Last modifier
	public static final String LAST_MODIFIER_MOVIL = "Movil";
	public static final String LAST_MODIFIER_WEB = "Web";

	public static final String MODIFIED_STRING = "MODIFIED";

	//Permission constants
	public enum Permission{
		GRANTED,
		DENIED;
	}

	public enum TrakingType{
		PERMISSION,
		CREATION;
	}

	public static final byte QUESTION_TYPE_LIST = 7;
	public static final int TEXT_FORMAT_WEB = 2;
	public static final int TEXT_FORMAT_ENTERO = 3;

	/**
	 * The values are the exact field names, mixing Spanish and English spellings, so they must not
	 * be translated or renamed.
	 */
	public static final String FIELD_ORDER_AGENDA = "idQuestionOrdering";
	public static final String FIELD_ORDER_PROYECTO = "OrderQuestion";
	public static final String FIELD_REFRESH_PROYECTO = "IsRecordsRefresh";
	public static final String FIELD_EDITING_STATE= "EditingEstate";

	//Fields Icon Question
	public static final String FIELD_TABLE = "IdTabla";
	public static final String FIELD_LIST_QUESTION = "IdListaPregunta";

	private static String deviceId;
	}
