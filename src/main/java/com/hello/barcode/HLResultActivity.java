/*
 * Shows the outcome of a barcode query. onCreate reads the scanned or typed code, its image and
 * the chosen operation from the shared HLQueryParamMngr. doQueryAction then maps the operation
 * number to one of the tryCheck methods, and each of these sends a SOAP request through a fresh
 * HLRemoteEngine with this activity as delegate. The engine answers through onHLRemoteEngineOK,
 * which shows a String result and records it in the HistoryManager, or through
 * onHLRemoteEngineFalied, which switches the loading view to network status. m_remote_engine holds
 * the one engine in use: each tryCheck method cancels the previous one, onDestroy detaches and
 * cancels it, and onReload repeats the whole query.
 */
package com.hello.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.history.HistoryManager;
import com.hello.barcode.engine.HLRemoteEngine;
import com.hello.barcode.engine.HLRemoteRequestParam;
import com.hello.barcode.engine.HLRemoteResponse;
import com.hello.barcode.engine.HLSOAPResponseParser;

/**
 * Listens to three sources: the title bar's back button, the remote engine's outcome and the
 * loading view's reload request.
 */
public class HLResultActivity extends Activity implements HLNavigationTitleView.HLNavigationTitleViewListener, HLRemoteEngine.HLRemoteEngineListener, HLLoadingView.HLLoadingViewListener
{
	private TextView m_bar_number_v;	
	private ImageView m_bar_imagV;
	/**
	 * Engine of the current request, or null before the first query and for operation types that
	 * start none; each tryCheck method replaces it after cancelling the old one.
	 */
	private HLRemoteEngine m_remote_engine = null;
	private HLNavigationTitleView navigation_title = null;
	private HLLoadingView m_loading_v = null;
	private TextView m_result_txt = null;
	/**
	 * Copy of the shared operation type taken once in onCreate; onHLRemoteEngineOK switches on
	 * this copy, while doQueryAction reads the shared manager again on every call.
	 */
	private int operationType = -1;
	/**
	 * Shared query parameters fetched in onCreate; onHLRemoteEngineOK works with its own local
	 * reference to the same singleton.
	 */
	private HLQueryParamMngr param = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );		
		setContentView( R.layout.hl_result_layout );
		
		param = HLQueryParamMngr.getShareInstance();
		
		// The history is trimmed once per result screen, before a successful query adds its item.
		historyManager = HistoryManager.getSigletonInstance();		
		historyManager.trimHistory();
		
		m_loading_v = (HLLoadingView)findViewById( R.id.sqa_loading_status );
		// Registering here lets the loading view call onReload, which reruns the query after a
		// failure.
		m_loading_v.registerReloadListener( this );
		
		m_bar_imagV = (ImageView)findViewById( R.id.hl_bar_img );
		m_bar_number_v = (TextView)findViewById( R.id.hl_main_text );
		m_result_txt =  (TextView)findViewById( R.id.result_txt );
		
		navigation_title = (HLNavigationTitleView)findViewById( R.id.hl_navi_title);
		navigation_title.registerNavigationTitleListener(  this );
		navigation_title.setLeftButtonParams( "", R.drawable.main_navigation_back_bg, 0 );
		navigation_title.showLeftButton( true );
		
		this.operationType = HLQueryParamMngr.getShareInstance().operationType;
		
		m_bar_imagV.setImageBitmap( param.barImg );
		// manu marks a typed code, whose text comes from barValue; a scanned code shows the text
		// of the decoded scanResult instead.
		if ( !param.manu ) {
			m_bar_number_v.setText( param.scanResult.getText() );
		}
		else {
			m_bar_number_v.setText( param.barValue );
		}
		
		
		
		// The title is the menu name of the chosen operation type.
		navigation_title.setTitle( HLMenuMngr.getSigleton().getItemName( operationType ) );
		
		// The query starts at once, so every view used by the tryCheck methods and the engine
		// callbacks must already be bound above this call.
		doQueryAction();
		
	}
	
	/**
	 * Picks the code to send (barValue for typed input, result for a scan) and dispatches on the
	 * live operationType. For example, operationType 12 sends the code as in_postcode to
	 * QueryPostCodeMethod. Types 0 and 14 run the same query. Any number not listed, such as 6 or
	 * 9, falls to default: no request starts and the views stay as onCreate set them.
	 */
	private void doQueryAction()
	{
		String str_code = null;
		HLQueryParamMngr mngr = HLQueryParamMngr.getShareInstance();
		if ( mngr.manu ) {
			str_code = mngr.barValue;
		}
		else {
			str_code = mngr.result;
		}
		switch ( mngr.operationType ) {
		case 0:	// Fangwei tracking
		case 14:
			tryCheckFangWeiCode( str_code );
			
			break;
		case 1:	// Logistics tracking
		{
			tryCheckWuLiuCode( str_code, mngr.qiyiCode, mngr.tel );
		}			
			break;
		case 2:
			tryCheckChangShangCode( str_code );
			
			break;
		case 3:
			tryCheckChanDiCode( str_code );
			
			break;
		case 4:
			tryCheckManufactureDate( str_code );
			
			break;
		case 5:
			tryCheckBaoZhiQiCode( str_code );
			
			break;
		case 7:
			tryCheckShuKanHaoCode( str_code );
			
			break;
		case 8:
			tryCheckShangPinMaCode( str_code );
			
			break;
		case 10:
			tryCheckShangBiaoCode( str_code );
			
			break;
		case 11:
			tryCheckPriceCode( str_code );
			
			break;
		case 12:
			tryCheckYouBianCode( str_code );
			
			break;
		case 13:
			tryCheckIDCard( str_code );
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Clearing delegate first removes this activity as the engine's listener before the
		// request is cancelled; the null check covers a screen whose operation type started no
		// request.
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.delegate = null;
			this.m_remote_engine.cancelRequest();
		}
		super.onDestroy();
	}

	@Override
	public void onTitleLeftButtonClick()
	{
		this.finish();		
	}

	@Override
	public void OnTitleRightButtonClick()
	{
		
	}
	
	/**
	 * Shared sequence of every tryCheck method: cancel and drop any earlier engine, which still
	 * has this activity as delegate, so a reload does not leave two requests running. Then fill a
	 * request with the current user's name (empty when nobody is logged in) and the code, create
	 * an engine delegating to this activity, switch the loading view and title bar to busy, and
	 * send.
	 */
	private void tryCheckFangWeiCode( String in_code )
	{	
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
	
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		// This query sends the code alone under in_code.
		param.optKeyValues.put( "in_code", in_code );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://codecheck.example/msc/msc.asmx?op=NewQueryCode",
				"NewQueryCode", "http://codecheck.example/msc/", param, parser );
	}
	
	/**
	 * Logistics query: besides the code it sends the company id and the phone number from the
	 * shared manager, under in_companyid and in_moblie.
	 */
	private void tryCheckWuLiuCode( String in_code,
									String in_qiy_code,
									String in_tel )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_code", in_code );
		param.optKeyValues.put( "in_companyid", in_qiy_code );
		param.optKeyValues.put( "in_moblie", in_tel );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://203.0.113.15/port/QueryLogistics.asmx?op=QueryLogMethod",
				"QueryLogMethod", "http://www.logistics.example/", param, parser );
	}
	
	/**
	 * Shares the ProductCodeQuery operation with tryCheckShangPinMaCode; the two differ only in
	 * in_type, 2 here and 1 there.
	 */
	private void tryCheckChangShangCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_code", in_code );
		param.optKeyValues.put( "in_type", 2 );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://203.0.113.15/ProductWebService/productcode.asmx",
				"ProductCodeQuery", "http://tempuri.org/", param, parser );
	}
	
	/**
	 * Shares QueryOther with tryCheckShangBiaoCode; the two differ only in inttype, 1 here and 2
	 * there.
	 */
	private void tryCheckChanDiCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_code", in_code );
		param.optKeyValues.put( "inttype", 1 );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://codecheck.example/CodeService.asmx?op=QueryOther",
				"QueryOther", "http://codecheck.example/codeservice/", param, parser );
	}
	
	/**
	 * Sends in_code to QueryOutDate on the CodeService endpoint.
	 */
	private void tryCheckManufactureDate( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_code", in_code );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://www.codecheck.example/CodeService.asmx",
				"QueryOutDate", "http://codecheck.example/codeservice/", param, parser );
	}
	
	/**
	 * Uses the key in_barcode rather than in_code, as tryCheckPriceCode also does.
	 */
	private void tryCheckBaoZhiQiCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_barcode", in_code );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://codecheck.example/CodeService.asmx?op=QueryShelf",
				"QueryShelf", "http://codecheck.example/codeservice/", param, parser );
	}
	
	private void tryCheckJiFeiCode( String in_code )
	{
		
	}
	
	/**
	 * The code goes under in_isdn to QueryBookISBN.
	 */
	private void tryCheckShuKanHaoCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_isdn", in_code );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://www.codecheck.example/CodeService.asmx",
				"QueryBookISBN", "http://codecheck.example/codeservice/", param, parser );
	}
	
	/**
	 * in_type 1 sets this ProductCodeQuery apart from tryCheckChangShangCode, which sends 2.
	 */
	private void tryCheckShangPinMaCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_code", in_code );
		param.optKeyValues.put( "in_type", 1 );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://203.0.113.15/ProductWebService/productcode.asmx",
				"ProductCodeQuery", "http://tempuri.org/", param, parser );
	}
	
	/**
	 * QueryOther with inttype 2, the counterpart of tryCheckChanDiCode's inttype 1.
	 */
	private void tryCheckShangBiaoCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_code", in_code );
		param.optKeyValues.put( "inttype", 2 );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://codecheck.example/CodeService.asmx?op=QueryOther",
				"QueryOther", "http://codecheck.example/codeservice/", param, parser );
	}
	
	/**
	 * Sends in_barcode to QueryGoodsPrice.
	 */
	private void tryCheckPriceCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_barcode", in_code );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://www.codecheck.example/CodeService.asmx",
				"QueryGoodsPrice", "http://codecheck.example/codeservice/", param, parser );
	}
	
	/**
	 * Sends the code under in_idcards to QueryIDCardsMethod.
	 */
	private void tryCheckIDCard( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_idcards", in_code );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://www.codecheck.example/CodeService.asmx",
				"QueryIDCardsMethod", "http://codecheck.example/codeservice/", param, parser );
	}
	
	/**
	 * Sends the code under in_postcode to QueryPostCodeMethod.
	 */
	private void tryCheckYouBianCode( String in_code )
	{
		if ( this.m_remote_engine != null ) {
			this.m_remote_engine.cancelRequest();
			this.m_remote_engine = null;
		}
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		HLUserInfo userInfo = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		if ( userInfo != null ) {
			param.user_name = userInfo.userName;
		}
		else {
			param.user_name = "";
		}
		param.optKeyValues.put( "in_postcode", in_code );
		HLSOAPResponseParser parser = new HLSOAPResponseParser();

		m_remote_engine = new HLRemoteEngine();
		m_remote_engine.delegate = this;
		
		m_loading_v.show();
		m_loading_v.showLoadingStatus();
		navigation_title.showProgress( true );
		
		m_remote_engine.executeSOAPRequest( this, "http://www.codecheck.example/CodeService.asmx",
				"QueryPostCodeMethod", "http://codecheck.example/codeservice/", param, parser );
	}

	/**
	 * On failure the title spinner stops, but the loading view stays visible and shows network
	 * status; its reload listener is this activity, so onReload can retry from there. No history
	 * item is recorded.
	 */
	@Override
	public void onHLRemoteEngineFalied( HLRemoteEngine in_engine, Error error )
	{
		navigation_title.showProgress( false );
		m_loading_v.showNetworkInfo();
	}

	@Override
	public void onHLRemoteEngineOK( HLRemoteEngine in_engine,
			HLRemoteResponse respone )
	{
		// The busy indicators are cleared on every successful reply, even when the result object
		// is not a String and nothing is shown.
		m_loading_v.hide();
		navigation_title.showProgress( false );
		
		Object obj = respone.resultObject;
		HLQueryParamMngr param = HLQueryParamMngr.getShareInstance();
		// Only a String result is displayed and saved; the history item stores the shared
		// operationType, not the copy this switch reads.
		if ( obj != null && ( obj instanceof String ) ) {
			m_result_txt.setText( (String)obj );
			String query_result = (String)obj;
			switch ( operationType ) {
			case 1: // Logistics tracking
				// A typed entry has no decoded scan, so barValue fills both text slots; a scanned
				// code passes scanResult and handler along with the image.
				if ( HLQueryParamMngr.getShareInstance().manu ) {
					HistoryManager.getSigletonInstance().addHistoryItem( 
							param.barImg, param.barValue, param.barValue, query_result,
							param.operationType );
				}
				else {
					HistoryManager.getSigletonInstance().addHistoryItem( 
							param.scanResult, param.handler, param.barImg, query_result,
							param.operationType );
				}
				
				break;
			default:
				// Same choice between typed and scanned entry as case 1, so every operation type
				// is recorded the same way.
				if ( HLQueryParamMngr.getShareInstance().manu ) {
					HistoryManager.getSigletonInstance().addHistoryItem( 
							param.barImg, param.barValue, param.barValue, query_result,
							param.operationType );
				}
				else {
					HistoryManager.getSigletonInstance().addHistoryItem( 
							param.scanResult, param.handler, param.barImg, query_result,
							param.operationType );
				}
				break;
			}
		}
	}
	
	/**
	 * Singleton fetched in onCreate only to trim the history; onHLRemoteEngineOK adds items
	 * through HistoryManager.getSigletonInstance() directly.
	 */
	private HistoryManager historyManager;
	@Override
	public void onReload()
	{
		// Reruns the dispatch; the chosen tryCheck method cancels the engine left from the failed
		// attempt before it starts a new one.
		doQueryAction();
	}

}
