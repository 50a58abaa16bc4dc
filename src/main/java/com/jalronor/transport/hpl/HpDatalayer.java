package com.jalronor.transport.hpl;

import com.jalronor.transport.entity.EntCommObj;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.melvono.utility.network.UtilHttpClientSingleton;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class HpDatalayer {
	public static final Logger LOGGER = Logger.getLogger(HpDatalayer.class.getName());
	
	/**
	 * Sends commObj to serviceURL, then overwrites its objName and objList with the reply. Errors
	 * are only logged, so the caller gets no exception and should check objList, which is left
	 * empty on a failed request or parse.
	 */
	public void PostEntCommObj(EntCommObj commObj, String serviceURL) {
		List<Object> list;
		EntCommObj responseObj;
		ObjectMapper mapper;
		Writer strWriter;
		String jsonString ="";
		try {
			responseObj = new EntCommObj();
			mapper = new ObjectMapper();
			strWriter = new StringWriter();
			commObj.setReqDate(new Date());
			commObj.setResponseDate(new Date());

			mapper.writeValue(strWriter, commObj);
			jsonString = strWriter.toString();
			
			String response;
			// A null objList selects a plain GET of serviceURL. Otherwise the serialized commObj
			// is posted as the JSON body.
			if (commObj.getObjList() == null) {
				response = UtilHttpClientSingleton.getInstance().getResponse(serviceURL);
			}
			else {
				response = UtilHttpClientSingleton.getInstance().postJson(serviceURL, jsonString);
			}
			
			JsonNode rootNode;
			String objName;
			String fullClassName;
			Class<?> innerObj = null;
			String objListString;
			
			list = new ArrayList<Object>();
			
			try {
				// Only objName is read from this object later. If this parse throws, responseObj
				// stays the blank instance made above.
				responseObj = mapper.readValue(response, EntCommObj.class);
				
				// drop "__type" entries before reading the tree
				response = response.replaceAll("\"__type\":\"[^\",]*\",+", "");
				rootNode = mapper.readTree(response);
				
				objName = rootNode.findValue("objName").toString().replaceAll("\"", "");
				// The name comes from the reply tree with quotes removed and is resolved inside
				// the entity package, e.g. objName EntBusTiming gives
				// com.jalronor.transport.entity.EntBusTiming.
				fullClassName = "com.jalronor.transport.entity." + objName;
				
				if (!fullClassName.equals("")) {
					innerObj = Class.forName(fullClassName);
				}
	
				innerObj.getClass();
				if (rootNode.findValue("objList") == null) {
					objListString = "";
				} else {
					objListString = rootNode.findValue("objList").toString();
				}
	
				if (innerObj == null || objListString == null || objListString.equals("")){
				} else {
					// Elements are deserialized as the resolved class. A missing or empty objList
					// leaves list empty.
					list = mapper.readValue(objListString, TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, innerObj));
				}
			} catch (ClassNotFoundException ex) {
				HpDatalayer.LOGGER.error(ex.getMessage());
				HpDatalayer.LOGGER.error(commObj.getObjName());
			}
			catch (Exception e) {
				HpDatalayer.LOGGER.error(e.getMessage());
				HpDatalayer.LOGGER.error(response);
			}
			// Runs even after a parse failure, so commObj ends with the reply's objName (or the
			// blank one) and a possibly empty list.
			commObj.setObjName(responseObj.getObjName());
			commObj.setObjList(list);
			} catch (Exception e) {
				e.printStackTrace();
				// No reply: the caller must not read its own request back as one.
				commObj.setObjList(new ArrayList<Object>());
			}
	}

	/**
	 * Wraps a single object in a one-element list.
	 */
	public EntCommObj GetCommunicationObj(Object obj) {
		List<Object> list = new ArrayList<Object>();
		list.add(obj);
		return GetCommunicationObj(list);
	}
	
	/**
	 * objName is the runtime class name of the first element, so all elements are expected to
	 * share it. A null or empty list or null first element gives a null objList, which makes
	 * PostEntCommObj send a GET.
	 */
	public EntCommObj GetCommunicationObj(List<Object> listObj) {
		EntCommObj commObj = new EntCommObj();

		if (listObj == null || listObj.isEmpty() || listObj.get(0) == null){
			commObj.setObjName(null);
			commObj.setObjList(null);
		}
		else {
			Class<? extends Object> innerObj = listObj.get(0).getClass();
			commObj.setObjName(innerObj.getName());
			commObj.setObjList(listObj);
		}

		commObj.setReqDate(new Date());
		return commObj;
	}
	
}
