package com.bravaza.languish.message;

import java.util.ArrayList;

public class DefaultMessage implements Message {

	private static final String DEFAULT_CODE="ME-0";

	private String code; 

	private int type; 

	private String body;

	private String details;

	private String title;

	private int defaultResponse;

	private ArrayList responses=new ArrayList();

	public DefaultMessage(){
		this(DEFAULT_CODE,0,"","","",new Response[]{},0);
	}

	public DefaultMessage(String aCode, int aType, String aTitle, String aBody, String aDetails, Response[] aResponseList,int aDefaultResponse){
		setCode(aCode);
		setType(aType);
		setTitle(aTitle);
		setBody(aBody);
		setDetails(aDetails);
		for (int iCnt=0;iCnt<aResponseList.length;iCnt++){
			responses.add(aResponseList[iCnt]);
		}
		setDefaultResponse(aDefaultResponse);
	}




	/**
	 * Returns the code.
	 * @return String
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the code.
	 * @param code The code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the type.
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(int type) {
		this.type = type;
	}



	/**
	 * Returns the title.
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title.
	 * @param title The title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the body.
	 * @return String
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Sets the body.
	 * @param body The body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}


	/**
	 * Returns the details.
	 * @return String
	 */
	public String getDetails() {
		return details;
	}

	/**
	 * Sets the details.
	 * @param details The details to set
	 */
	public void setDetails(String details) {
		this.details = details;
	}


	public Response[] getResponses(){
		Response tmpReturn[]=new Response[responses.size()];
		for (int iCnt=0;iCnt<tmpReturn.length;iCnt++){
			tmpReturn[iCnt]=(Response)responses.get(iCnt);
		}
		return tmpReturn;
	}

	public void add(Response aResponse){
		responses.add(aResponse);
	}

	
	public void remove(Response aResponse){
		responses.remove(aResponse);
	}
	

	public int getDefaultResponse(){
		return defaultResponse;
	}

	public void setDefaultResponse(int defaultResponse){
	this.defaultResponse=defaultResponse;
	}

}
