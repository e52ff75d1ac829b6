/*
 * Drives the user home page: a login form that, after a successful login, gives way to an info
 * list with scrolling announcements, an exchange record entry and a points row. Login sends a SOAP
 * request through one remote engine, and a second engine fetches announcements as JSON. Both
 * engines report back through the same listener callbacks, which tell them apart by comparing the
 * engine reference with the current field. The list adapter reads shared fields that the callbacks
 * fill in (the login flag, the points values and the announcement list) and is refreshed after
 * each of them arrives. The host must set activity before login, registration or the record and
 * score rows do anything.
 */
package com.hello.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.barcode.engine.HLPostInfo;
import com.hello.barcode.engine.HLRemoteEngine;
import com.hello.barcode.engine.HLRemoteRequestParam;
import com.hello.barcode.engine.HLRemoteResponse;
import com.hello.barcode.engine.HLSOAPResponseParser;

import java.util.List;

import org.json_java.JSONArray;
import org.json_java.JSONObject;

public class HLHomePage extends RelativeLayout implements HLRemoteEngine.HLRemoteEngineListener, HLLoadingView.HLLoadingViewListener{
	/**
	 * This flag drives the adapter count: while it is false, the info list has no rows.
	 */
	private boolean m_is_login = false;          //标识用户登录状态标识
	private HLRemoteEngine remote_login_engine = null;   //网络操作
	private HLRemoteEngine remote_postinfo_engine = null;
	private RelativeLayout m_root_view = null; //首页模板控制
	private RelativeLayout m_login_container = null; //登录容器
	private RelativeLayout m_userinfo_container = null; //用户信息容器
	private HLLoadingView m_loading_view = null;    //loading
	private HLUserInfo m_user_info = null;          //用户信息
	/**
	 * Holds the credentials being tried; they become the current user only when the server reply
	 * signals success.
	 */
	private HLUserInfo m_login_user_info = null;          //登录时用户信息
	private Button login_button = null;          //登录按钮
	private Button register_button = null;       //注册按钮
	private EditText user_name_ed_text = null;    //用户名
	private EditText user_passwd_ed_text = null;	//用户密码
	private TextView user_info_text = null;       //用户名描述
	private ListView user_info_list_view = null;  //信息列表
	
	/**
	 * Both values are filled from the second and third fields of a successful login reply, and
	 * they stay null until then.
	 */
	private String m_str_jf_value = null;  //积分信息
	private String m_str_record_value = null; //兑换记录
	private List<HLPostInfo> m_postinfo_list = null;
	private ScrollTextViewLayout m_scroll_txt_view = null;  //滚动控件
	/**
	 * Holds the last index read from the scroller, so a tap opens the announcement that is
	 * currently shown.
	 */
	private int m_scroll_index = 0;
	
	/**
	 * The field initializer creates the adapter before the constructor body runs, so the
	 * setAdapter call below receives a non-null instance.
	 */
	private UserInfoListAdapter userinfo_adapter = new UserInfoListAdapter();
	private LayoutInflater _inflater = null;
	
	public Activity activity = null;
	
	private HLNavigationTitleView m_title_view;
	
	public HLHomePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_root_view = (RelativeLayout)inflater.inflate(R.layout.hl_home_page_layout, null);
		_inflater = inflater;
		
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(m_root_view, param);
		
		m_title_view = (HLNavigationTitleView)m_root_view.findViewById(R.id.hl_navi_title);
		m_login_container = (RelativeLayout)m_root_view.findViewById(R.id.hl_login_container);
		m_userinfo_container = (RelativeLayout)m_root_view.findViewById(R.id.hl_userinfo_container);
		m_loading_view = (HLLoadingView)m_root_view.findViewById(R.id.sqa_loading_status);
		m_loading_view.registerReloadListener(this);

		
		m_title_view.setTitle("我的码头");
		m_user_info = HLUserMngr.getSingletonInstance().getCurrentUserInfo();
		
		login_button = (Button)m_root_view.findViewById(R.id.hl_btn_login);
		register_button = (Button)m_root_view.findViewById(R.id.hl_btn_reg);
		user_name_ed_text = (EditText)m_root_view.findViewById(R.id.hl_user_name);
		user_passwd_ed_text = (EditText)m_root_view.findViewById(R.id.hl_user_passwd);
		user_info_text = (TextView)m_root_view.findViewById(R.id.hl_text_view);
		
		// The form is prefilled with the stored user, if there is one, but no login starts
		// automatically.
		if ( m_user_info != null ) {
			user_name_ed_text.setText(m_user_info.userName);
			user_passwd_ed_text.setText(m_user_info.userPasswd);
		}
		
		user_info_list_view = (ListView)m_root_view.findViewById(R.id.hl_userinfo_list);
		user_info_list_view.setAdapter(userinfo_adapter);
		user_info_list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the announcement scroller, and taps are ignored until announcements
				// have loaded. The scroller's index maps directly into m_postinfo_list because
				// getView builds the scroller text in the same order.
				if ( position == 0 ) { //滚动文本
					if ( m_postinfo_list == null || m_postinfo_list.size() == 0 ) return;
					m_scroll_index = m_scroll_txt_view.getTextIndex();
					HLPostInfo info = m_postinfo_list.get(m_scroll_index);
					String str_param = info.toJSONString();
					Intent it = new Intent(getContext() , HLPostInfoActivity.class);
					it.putExtra("info", str_param);
					getContext().startActivity(it);
				}
				else if ( position == 1) {
					Intent it = new Intent(activity, HLExchangeRecordActivity.class);
					it.putExtra("user_name", m_user_info.userName);
					activity.startActivity(it);
				}
				else if ( position == 2) {
					Intent it = new Intent(activity, HLScoreActivity.class);
					it.putExtra("user_name", m_user_info.userName);
					activity.startActivity(it);
				}
			}
			

		});

		
		login_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login_action();
			}
		});

		register_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					register_action();
			}
		});

	}
	
	//尝试登录
	void tryUserLogin(String in_name, String in_passwd) {
		
		// Replacing the pending engine means a reply from the old engine no longer equals
		// remote_login_engine.
		if ( remote_login_engine != null ) {
			remote_login_engine.cancelRequest();
			remote_login_engine = null;
		}
		
		
		HLRemoteRequestParam param = new HLRemoteRequestParam();
		param.user_name = in_name;
		// The type and the password travel in optKeyValues, while the user name has its own field.
		param.optKeyValues.put("in_type", "4");
		param.optKeyValues.put("in_password", in_passwd);
				
		HLSOAPResponseParser parser = new HLSOAPResponseParser();
		
		remote_login_engine = new HLRemoteEngine();
		remote_login_engine.delegate = this;
		// The overlay and the title spinner stay visible until one of the engine callbacks hides
		// them or switches the overlay.
		m_loading_view.show();
		m_loading_view.showLoadingStatus();
		m_title_view.showProgress(true);
		
		remote_login_engine.executeSOAPRequest(activity, "http://msc.example/msc/msc.asmx?op=UserControl", "UserControl", "http://msc.example/msc/", param, parser);
		
	}
	
	public void tryGetPostInfos() {
		if ( remote_postinfo_engine != null ) {
			remote_postinfo_engine.cancelRequest();
			remote_postinfo_engine = null;
		}
		
		remote_postinfo_engine = new HLRemoteEngine();
		remote_postinfo_engine.delegate = this;
		
		// No loading UI is shown for this request, and its response is handled only in
		// onHLRemoteEngineOK.
		remote_postinfo_engine.executePlainHttpRequestJSONResponse(activity, "http://msc.example/msc/GetServerPost.ashx?key=YOUR_API_KEY");

	}
	private void login_action() {
		if ( activity != null ) {
			String str_name = user_name_ed_text.getText().toString();
			// Both inputs are trimmed, so input of only spaces counts as empty and triggers the
			// matching toast.
			str_name = str_name.trim();

			String str_pass = user_passwd_ed_text.getText().toString();
			str_pass = str_pass.trim();
			
			if ( str_name.length() == 0 ) {
				Toast.makeText(activity, "请输入用户手机号码", Toast.LENGTH_SHORT).show();
			}
			else if ( str_pass.length() == 0 ) {
				Toast.makeText(activity, "请输入账号密码", Toast.LENGTH_SHORT).show();
			}
			else {
				// The credentials are held aside rather than saved now, because the user manager
				// is updated only after the server accepts them.
				m_login_user_info = new HLUserInfo();
				m_login_user_info.userName = str_name;
				m_login_user_info.userPasswd = str_pass;
				tryUserLogin(str_name, str_pass);
			}
		}
	}
	
	private void register_action() {
		if ( activity != null ) {
			Intent it = new Intent(activity, HLUserRegisterActivity.class);
			activity.startActivity(it);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
}

	@Override
	public void onReload() {
		// Reload on the loading overlay retries login with whatever the form holds at that moment.
		login_action();
	}

	@Override
	public void onHLRemoteEngineFalied(HLRemoteEngine in_engine, Error error) {
		// Both branches do the same thing, so a failed announcement fetch also switches the
		// overlay to its network message.
		if ( in_engine == remote_login_engine ) {
			m_title_view.showProgress(false);
			m_loading_view.showNetworkInfo();
		}
		else {
			m_title_view.showProgress(false);
			m_loading_view.showNetworkInfo();
		}

		
	}

	@Override
	public void onHLRemoteEngineOK(HLRemoteEngine in_engine,
			HLRemoteResponse respone) {
		if ( in_engine == remote_login_engine ) {
			m_title_view.showProgress(false);
			m_loading_view.hide();
			
			if ( respone != null ) {
				Object tmp_obj = respone.resultObject;
				if ( tmp_obj instanceof String ) { 
					String tmp_str = (String) tmp_obj;
					// The reply is a "|"-separated string. When the first field is "0", a
					// two-field reply is shown in full; any other field count gets a generic
					// server message. Any other first field counts as success. For example,
					// "1|120|3" stores "120" and "3" as the two values shown in row 2.
					String[] str_array = tmp_str.split("\\|");
					if ( str_array[0].equalsIgnoreCase("0") ) {
						if ( str_array.length == 2 ) {
							Toast.makeText(activity, tmp_str, Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(activity, "服务器故障", Toast.LENGTH_LONG).show();
						}
					}
					else {
						
						HLUserMngr.getSingletonInstance().setCurrentUserInfo(m_login_user_info); //登录成功
						
						m_is_login = true;
						m_user_info = m_login_user_info;
						user_info_text.setText(m_login_user_info.userName);
						
						// After a successful reply with a field count other than three, the user
						// is stored and marked logged in, but the form stays visible and the list
						// is not refreshed.
						if ( str_array.length == 3 ) {
							m_str_jf_value = str_array[1];
							m_str_record_value = str_array[2];
							
							userinfo_adapter.notifyDataSetChanged();
							m_login_container.setVisibility(View.INVISIBLE);
							m_userinfo_container.setVisibility(View.VISIBLE);
						}
					}
				}
				else
				{
					Toast.makeText(activity, "服务器故障", Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(activity, "服务器故障", Toast.LENGTH_LONG).show();
			}
			
			
		}
		else if ( in_engine == remote_postinfo_engine ) {
			if ( respone.resultObject != null ) {
				//从网络获取数据
				try {
					// This expects a JSON object with an "info" array, and any cast or parse
					// failure is swallowed. The list is assigned only after parsing succeeds, so a
					// failure leaves the previous list in place.
					JSONObject jobj =  (JSONObject) respone.resultObject;
					JSONArray j_array = jobj.getJSONArray("info");
					m_postinfo_list = HLPostInfo.listFromJSONArray(j_array);
					userinfo_adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Once logged in, the adapter always has three fixed rows: the announcement scroller, then the
	 * rows that open the exchange record and score screens when tapped. Each call inflates a fresh
	 * view and ignores convertView.
	 */
	private class UserInfoListAdapter extends BaseAdapter {
		
		public UserInfoListAdapter() {
		}

		@Override
		public int getCount() {
			if ( m_is_login ) {
				return 3;
			}
			else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			switch ( position ) {
				case 0:
				{
					v = _inflater.inflate(R.layout.user_info_item_1_layout, null);
					// The field is rebound each time row 0 is built, so the click handler reads
					// the index from the most recently built scroller.
					m_scroll_txt_view = (ScrollTextViewLayout)v.findViewById(R.id.mutil_text_layout);
					m_scroll_txt_view.setDuration(500);
					if ( m_postinfo_list != null && m_postinfo_list.size() > 0 ) {
						// The text array mirrors the list order, so scroller index i corresponds
						// to m_postinfo_list.get(i).
						String[] tmp_array = new String[m_postinfo_list.size()];
						for ( int idx = 0; idx < m_postinfo_list.size(); idx++ ) {
							HLPostInfo info = m_postinfo_list.get(idx);
							tmp_array[idx] = info.info;
						}
						
						m_scroll_txt_view.setTextArray(tmp_array);
					}

				}
				break;
				case 1:
				{
					v = _inflater.inflate(R.layout.user_info_item_2_layout, null);
				}
				break;
				case 2:
				{
					v = _inflater.inflate(R.layout.user_info_item_3_layout, null);
					TextView jf_txt_view = (TextView)v.findViewById(R.id.hl_jf_txt_view);
					TextView record_txt_view = (TextView)v.findViewById(R.id.hl_recorder_view);
					
					if (m_str_jf_value != null ) {
						jf_txt_view.setText(m_str_jf_value);
						record_txt_view.setText(m_str_record_value);
					}
				}
				break;
				
			}
			
			return v;
		}
		
	}
}
