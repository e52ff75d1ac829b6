/*
 * Static helpers that each send one SOAP 1.1 call to a .NET-style web service and return the reply
 * as text. Every query method builds a request object with its inputs as named properties and
 * wraps it in an envelope. It then posts it over HTTP with the SOAPAction set to namespace plus
 * method name and returns the response's toString(). Each call blocks the calling thread until a
 * reply or an error arrives, and no state is shared between calls. A null response and any
 * exception, including a SOAP fault, both yield the same fixed fallback string, so callers cannot
 * tell those cases apart.
 */
package com.hello.barcode;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BarcodeRemoteEngine {
	/**
	 * Maps ksoap2's text for an empty element, anyType{}, to an empty string and passes any other
	 * value through; a null argument throws NullPointerException.
	 */
	private static String getSoapString(String in_str){
    	
		String str = in_str;
		if( in_str.contentEquals("anyType{}"))
			str = "";
    	return str;
    }

	
	/**
	 * Example of the shared pattern: with in_code "123" the body holds a QueryCode element with
	 * child in_code=123 in the codeservice namespace. The SOAPAction header is that namespace
	 * followed by QueryCode.
	 */
	static public String queryAntiFakeBarCode(String in_code){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName ="QueryCode";
		
		// Every path below reassigns this, so the empty starting value is never returned.
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_code", in_code);
        
        envelope.bodyOut = request;
        // dotNet qualifies the parameters with the namespace as .NET services expect. Turning
        // adornments off drops the id and root attributes, and implicitTypes leaves out xsi:type
        // attributes, so the service sees plain elements.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        // debug must be on for requestDump and responseDump below to hold the raw XML.
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("queryAntiFakeBarCode require", androidHttpTransport.requestDump);
			Log.d("queryAntiFakeBarCode Response", androidHttpTransport.responseDump);
			// getResponse returns the first element of the reply body and is called a second time
			// for its text. A fault body makes it throw, which lands in the catch.
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
	}
	
	/**
	 * A company lookup is the product-code service called with type 2; no other type value is
	 * passed in this class.
	 */
	static public String queryCompany(String in_code){
		return  queryProductCode(2, in_code);
	}
	/**
	 * Same flow as queryAntiFakeBarCode but against QueryOutDate; the date string is sent under
	 * the property name in_code.
	 */
	static public String queryOutDate(String in_date){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName ="QueryOutDate";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_code", in_date);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        androidHttpTransport.debug = true;
		try {
			// Same envelope settings and transport as queryAntiFakeBarCode; only the method name
			// and the argument differ.
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("queryOutDate require", androidHttpTransport.requestDump);
			Log.d("queryOutDate Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Sends the telephone area code as in_telcode to GetCityNameByTelCode.
	 */
	static public String query_area_code(String in_code){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName ="GetCityNameByTelCode";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_telcode", in_code);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("query_area_code require", androidHttpTransport.requestDump);
			Log.d("query_area_code Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Sends the postal code as in_postcode to QueryPostCodeMethod; its log lines use the
	 * query_area_code tags, so search logs by that tag.
	 */
	static public String query_post_code(String in_code){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName ="QueryPostCodeMethod";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_postcode", in_code);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("query_area_code require", androidHttpTransport.requestDump);
			Log.d("query_area_code Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Sends the ID card number as in_idcards to QueryIDCardsMethod. Unlike the other queries, it
	 * does not log the raw XML.
	 */
	static public String query_id_card(String in_code){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName ="QueryIDCardsMethod";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_idcards", in_code);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			// the dumps hold the ID card number, so only the operation is logged
			Log.d("query_area_code require", methodName);
			Log.d("query_area_code Response", methodName);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Sends the ISBN under the property name in_isdn to QueryBookISBN.
	 */
	static public String query_book_isbn(String in_code){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName ="QueryBookISBN";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_isdn", in_code);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("query_book_isbn require", androidHttpTransport.requestDump);
			Log.d("query_book_isbn Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Sends a goods barcode as in_barcode to QueryGoodsBarCode, logging under the query_book_isbn
	 * tags.
	 */
	static public String query_goods_code(String in_code){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName =  "QueryGoodsBarCode";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_barcode", in_code);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("query_book_isbn require", androidHttpTransport.requestDump);
			Log.d("query_book_isbn Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Logistics lookup on a separate host and namespace, taking three properties in this order:
	 * the code, a company id and a mobile number.
	 */
	static public String query_wl_code(String in_code,String in_qy_no,String in_phoneNO){
		String NAMESPACE = "http://www.logistics.example/";
		String methodName =  "QueryLogMethod";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_code", in_code);
        request.addProperty("in_companyid", in_qy_no);
        request.addProperty("in_moblie", in_phoneNO);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        // Unlike the other endpoints, this URL carries an op query parameter naming the method.
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10/port/QueryLogistics.asmx?op=QueryLogMethod");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("query_book_isbn require", androidHttpTransport.requestDump);
			Log.d("query_book_isbn Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Price lookup: the barcode goes as in_barcode to QueryGoodsPrice on the codeservice endpoint.
	 */
	static public String queryGoodsPrice(String in_code){
		String NAMESPACE = "http://barcode.example/codeservice/";
		String methodName = "QueryGoodsPrice";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_barcode", in_code);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.barcode.example/CodeService.asmx");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("QueryGoodsPrice require", androidHttpTransport.requestDump);
			Log.d("QueryGoodsPrice Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
	/**
	 * Generic product-code query on another host under the tempuri.org namespace, where in_type
	 * picks the kind of lookup; queryCompany passes 2.
	 */
	static public String queryProductCode(int in_type,String in_code){
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "ProductCodeQuery";
		
		String str_ret = "";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        request.addProperty("in_code", in_code);
        // in_type is added as a boxed int after in_code; the order of the addProperty calls is the
        // order of the child elements in the body.
        request.addProperty("in_type", in_type);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.setAddAdornments(false);
        envelope.implicitTypes = true;
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10/ProductWebService/productcode.asmx");
        androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			Log.d("QueryGoodsPrice require", androidHttpTransport.requestDump);
			Log.d("QueryGoodsPrice Response", androidHttpTransport.responseDump);
			if( envelope.getResponse() != null ){
				str_ret = envelope.getResponse().toString();
			}else
				str_ret = "\ufffd\ufffd\ufffd\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			str_ret = "\ufffd\ufffd\ufffd\ufffd";
		}
		return  str_ret;
		
	}
}
