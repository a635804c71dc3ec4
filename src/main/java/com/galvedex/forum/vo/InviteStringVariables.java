/*
 * Reads an invite string out of a response's variables. convertInviteString hands
 * CDFanerVO.convertJsonToCDFanerVO a converter that creates an InviteStringVariables instance and
 * copies "invitestr" into it.
 */
package com.galvedex.forum.vo;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;

import org.json.JSONObject;

public class InviteStringVariables extends Variables{
	private static final long serialVersionUID = 1L;
	/**邀请字符串*/
	private String inviteString;
	
	public String getInviteString() {
		return inviteString;
	}
	public void setInviteString(String inviteString) {
		this.inviteString = inviteString;
	}
	public static CDFanerVO<Variables> convertInviteString(Context context,JSONObject response, CDFanerVO<Variables> cdfaner){
		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				
				return new InviteStringVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try{
					// If the key is missing or null, inviteString stays null; any exception is
					// printed and the variables are returned as they are.
					if(hasAndNotNull(variablesJson,"invitestr")){
						((InviteStringVariables)variables).setInviteString(variablesJson.getString("invitestr"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return variables;
			}
			
		});
	}

}
