package com.bravaza.languish.message;

/**
 * Representa un mensaje de error que puede tener distintos iconos, textos, largos...
 */

public interface Message{

	/**
	 * Devuelve un codigo que sirve para identificar este mensaje como igual a otro.
	 */
	public String getCode();
 		

	/*
	 *Devuelve el tipo de mensaje
	 */
	public int getType();

	public String getTitle();
	
	public String getBody();

	public String getDetails();

	public Response[] getResponses();

	public int getDefaultResponse();

}
