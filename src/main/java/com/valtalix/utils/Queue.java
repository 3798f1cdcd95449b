package com.valtalix.utils;

/**
 * Cola circular de tamano fijo (primero en entrar, primero en salir) sobre la que trabaja Buffer.
 * No se sincroniza: Buffer la usa solo dentro de sus metodos synchronized.
 *
 * @param <T> tipo de los elementos
 */
public class Queue<T> {

	/** Elementos de la cola */
	private final Object[] aElementos;
	/** Posicion del primer elemento */
	private int iInicio = 0;
	/** Cantidad de elementos en la cola */
	private int iTamano = 0;

	/**
	 * @param iCapacidad numero maximo de elementos
	 */
	public Queue(int iCapacidad) {
		aElementos = new Object[iCapacidad];
	}

	/**
	 * Agrega un elemento al final de la cola. Buffer no agrega con la cola llena (espera a que
	 * se saque uno), por eso no se valida aqui.
	 * @param oElemento elemento
	 */
	public void setInQueue(T oElemento) {
		aElementos[(iInicio + iTamano) % aElementos.length] = oElemento;
		iTamano++;
	}

	/**
	 * Saca el primer elemento de la cola.
	 * @return el primer elemento, o null si la cola esta vacia
	 */
	@SuppressWarnings("unchecked")
	public T setOutOfQueue() {
		if (iTamano == 0)
			return null;
		T oElemento = (T) aElementos[iInicio];
		aElementos[iInicio] = null;
		iInicio = (iInicio + 1) % aElementos.length;
		iTamano--;
		return oElemento;
	}

	/**
	 * Indica si la cola no tiene elementos.
	 */
	public boolean isEmptyQueue() {
		return iTamano == 0;
	}

	/**
	 * Numero de elementos en la cola.
	 */
	public int getSize() {
		return iTamano;
	}
}
