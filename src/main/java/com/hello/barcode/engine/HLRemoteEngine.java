package com.hello.barcode.engine;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json_java.JSONObject;

/*
 * desc: This class implements the HLRemoteEngine
 * 
 */
public class HLRemoteEngine {


	///////////////////////////////
	// Properties data
	///////////////////////////////
	
	/**
	 * remote engine listener
	 */
	public static interface HLRemoteEngineListener {

		/**
		 * calllback function: on complete
		 * @param sender
		 * @param in_reponse
		 */
		public void onHLRemoteEngineOK( HLRemoteEngine sender, HLRemoteResponse in_reponse);

		/**
		 * calllback function: on failed
		 * @param sender
		 * @param in_error
		 */
		public void onHLRemoteEngineFalied( HLRemoteEngine sender, Error in_error);
	}
	
	/**
	 * action type
	 */
	private enum REMOTE_ACTION_TYPE{
		REMOTE_ACTION_TYPE_SOAP,
		REMOTE_ACTION_TYPE_JSON,
		REMOTE_ACTION_TYPE_PLAIN_HTTP_JSON,
	}
	
	/**
	 * delegate
	 */
	public HLRemoteEngineListener delegate = null;

	
	////////////////////////////////////////
	// PRIVATE data
	////////////////////////////////////////
	
	/**
	 * the name of the function want to be executed.
	 */
	private String m_function_name = null;
	
	/**
	 * the interface url
	 */
	private String m_interface_url = "";
	
	/**
	 * the interface Context
	 */
	private Context m_context = null;
	
	/**
	 * the parser for the soap response
	 */
	private HLSOAPResponseParser m_soap_parser = null;
	
	/**
	 * the soap request body
	 */
	private String m_soap_body = null;
	
	/**
	 * the async http client for remote access
	 */
	private AsyncHttpClient m_http_client = null;

	/**
	 * the handler of the request under way: the client only keeps a weak reference to it, so it is
	 * held here until its answer has been delivered
	 */
	private AsyncHttpResponseHandler m_response_handler = null;

	/**
	 * the action type: default is SOAP
	 */
	private REMOTE_ACTION_TYPE m_action_type = REMOTE_ACTION_TYPE.REMOTE_ACTION_TYPE_SOAP;
	
	
	////////////////////////////////////////
	// Methods
	////////////////////////////////////////
	
	/**
	 * a new async http client, through the JVM's http proxy when one is set
	 */
	private static AsyncHttpClient newHttpClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		if ( System.getProperty("http.proxyHost") != null ) {
			client.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
		}
		return client;
	}

	/**
	 * cancel request
	 */
	public void cancelRequest() {
		
		// Nothing is cancelled unless both a client and a context are set, and the context is then
		// cleared, so a second call only resets it.
		if ( (m_http_client != null) &&
			 (m_context != null) ){
			m_http_client.cancelRequests(m_context, true);
		}
		
		// reset context data
		m_context = null;
	}
	
	/**
	 * do plain http request for getting JSON object
	 * @param in_url
	 * @return
	 */
	public boolean executePlainHttpRequestJSONResponse( Context context, String in_url ){
		
		///////////////////////////////////
		// data check
		///////////////////////////////////
		
		// cancel last request
		cancelRequest();
		
		// error check: can not be null
		if ( context == null ) {
			// The previous request has already been cancelled, even though this call is rejected
			// for a null context.
			return false;
		}
		
		///////////////////////////////////
		// Execute the action
		///////////////////////////////////

		// do every action data init & send query
		this.m_action_type = REMOTE_ACTION_TYPE.REMOTE_ACTION_TYPE_PLAIN_HTTP_JSON;
		this.m_context = context;
		this.m_interface_url = (in_url != null) ? in_url.trim() : "";
		// An empty or blank URL sends nothing, and no callback follows.
		if ( this.m_interface_url.length() != 0 ) {
			
			m_http_client = newHttpClient();
			
			m_http_client.get( m_interface_url, m_response_handler = new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess( int statusCode, String content  ) {
			    	
			    	super.onSuccess(statusCode, content);
			    	
			    	// convert to json object 
			    	if ( content.startsWith("{") == false ){
			    		// A body that does not start with a brace is wrapped in braces, e.g. "a":1
			    		// becomes {"a":1}.
			    		content = "{" + content + "}";
			    	}
			    	
			    	JSONObject j_obj = null;
			    	// If parsing fails, the delegate still gets onHLRemoteEngineOK, with a null
			    	// resultObject.
			    	try {
			    		j_obj = new JSONObject(content);			    		
			    	} catch( Exception e ) {}
			    	
			    	// get the response obj
			    	HLRemoteResponse res = new HLRemoteResponse();
			    	res.resultObject = j_obj;
			    	
			    	// callback to delegate
			    	if ( HLRemoteEngine.this.delegate != null ) {
			    		// The delegate is read when the response arrives, so one set after the
			    		// call still gets it, and with none the result is dropped.
			    		HLRemoteEngine.this.delegate.onHLRemoteEngineOK(HLRemoteEngine.this, res);
			    	}
			    }
			    
			    @Override
			    public void onFailure( Throwable error, String content ) {
			    	
			    	Error tmp_error = new Error(error);
			    	
			    	super.onFailure(error, content);
			    	
                    // callback to delegate
			    	if ( HLRemoteEngine.this.delegate != null ) {
			    		HLRemoteEngine.this.delegate.onHLRemoteEngineFalied(HLRemoteEngine.this, tmp_error);
			    	}
			    }
			});
		}
		
		return this.m_interface_url.length() != 0;
	}
	
	/**
	 * execute post soap request by http
	 * @param in_url
	 * @param in_param
	 * @return
	 */
	public boolean executeSOAPRequest( Context in_context,
									   String in_url, 
			   						   String in_AcctionName, 
			   						   String in_nameSpace,
			   						   HLRemoteRequestParam in_param,
			   						   HLSOAPResponseParser parser ) {
		
		// Any request still running is cancelled before a new one starts.
		cancelRequest();
		
		///////////////////////////////////
		// Execute the action
		///////////////////////////////////
		if ( in_context == null ) {
			return false;
		}
		
		// do every action data init & send query
		this.m_action_type = REMOTE_ACTION_TYPE.REMOTE_ACTION_TYPE_SOAP;
		this.m_context = in_context;
		this.m_interface_url = (in_url != null) ? in_url.trim() : "";
		this.m_function_name = (in_AcctionName != null) ? in_AcctionName.trim() : "";
		// in_param must not be null, since it is used before any check.
		this.m_soap_body = in_param.toSOAPBody(in_AcctionName, in_nameSpace);
		this.m_soap_parser = parser;
		
		// An empty body means HLSOAPUtility.getSOAPBody failed, and then nothing is sent and false
		// is returned.
		if ( this.m_interface_url.length() == 0 ||
			 this.m_function_name.length() == 0 ||
			 this.m_soap_body.length() == 0 ) {
			return false;
		}
		else {
			
			m_http_client = newHttpClient();
			
			HttpEntity entity = null;
			
			try {
				entity = new StringEntity(m_soap_body, "utf-8");
			} catch ( Exception e ) {}
			
			m_http_client.post(  m_context , 
								 m_interface_url, 
								 entity, 
								 "text/xml;charset=utf-8",
								 m_response_handler = new AsyncHttpResponseHandler() {
			    					@Override
			    					public void onSuccess( int statusCode, String content  ) {
			    						super.onSuccess(statusCode, content);
			    						
			    						// m_soap_parser and m_function_name are read when the
			    						// response arrives, not when it was sent, so the parser
			    						// must be non-null by then.
			    						HLRemoteResponse res = m_soap_parser.parserSOAPXML(m_function_name, content);
			    						
			    						// callback to delegate
			    						if ( HLRemoteEngine.this.delegate != null ) {
			    							HLRemoteEngine.this.delegate.onHLRemoteEngineOK(HLRemoteEngine.this, res);
			    						}
			    					}
			    					
			    					@Override
			    					public void onFailure( Throwable error, String content ) {
			    						
			    						Error tmp_error = new Error(error);
			    						
			    						super.onFailure(error, content);
			    						
					                    // callback to delegate
			    						if ( HLRemoteEngine.this.delegate != null ) {
			    							HLRemoteEngine.this.delegate.onHLRemoteEngineFalied(HLRemoteEngine.this, tmp_error);
			    						}
			    					}
			 						}
			);
		}
		
		// true only means the request was dispatched, and the outcome comes through the delegate.
		return true;
	}

}
