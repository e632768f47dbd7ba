/*
 * Shows a screen that binds an account to an external login, using username and password typed by
 * the user plus openid, nickname, image and type taken from the hosting activity's intent extras.
 * A click on the login button runs LoginNet, which sends DesUtil.DESencrypt-processed credentials
 * and a signature through RequestClient to GetUserByUserName. The request callbacks only post
 * message codes to the handler, and all UI work, saving to SharedHelper and closing the activity
 * happen there. The extras fields are filled in onCreateView and read later by both LoginNet and
 * the handler.
 */
package com.mitavik.xs123.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mitavik.xs123.R;
import com.mitavik.xs123.Utilstools.DesUtil;
import com.mitavik.xs123.Utilstools.EncryptHelper;
import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.Utilstools.StringHelper;
import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.http.RequestListener;
import com.mitavik.xs123.http.RequestParameters;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.structure.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定登录 界面Fragment
 */
public class GLDLLoginFragment extends Fragment
{
    public static final char GLDLLoginFragmentFragTag = 'i';
    EditText GLDL_atv_username,
            GLDL_et_password;
    View rootGLDLLoginFragmentView;
    Button GLDLtop_Back,
            GLDL_btn;
    Bundle bundle;
    String OPENID, NICKNAME, IMG, TYPE;
    /**
     * Result code handed back to the calling activity through setResult after a successful login.
     */
    public static final int resultCode = 1799;
    RequestClient requestClient;
    /**
     * Message codes posted from the request callbacks: success, the three server reply codes, and
     * any exception or error.
     */
    private final int LOAD_LOGIN = 1700,
                      LOAD_LOGIN1001 = 1701,
                      LOAD_LOGIN1002 = 1702,
                      LOAD_LOGIN1003 = 1703,
                      LOAD_LOGINEX = 1707;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here so it exists before any click can reach LoginNet.
        requestClient = new RequestClient(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view is inflated once and reused whenever the fragment view is recreated. The
        // extras are read at that same moment.
        if (rootGLDLLoginFragmentView == null)
        {
            rootGLDLLoginFragmentView = inflater.inflate(R.layout.fragment_gldllogin, null);
            bundle = getActivity().getIntent().getExtras();
            // Without extras, init is never called, so the buttons keep no click listeners and the
            // screen cannot send a request.
            if (bundle != null)
            {
                OPENID = bundle.getString("openid");
                NICKNAME = bundle.getString("nickname");
                IMG = bundle.getString("img");
                TYPE = bundle.getString("type");
                init(rootGLDLLoginFragmentView);
            }

        }
        // A reused view may still be attached to its old container. It is detached first because a
        // view can have only one parent.
        ViewGroup parent = (ViewGroup) rootGLDLLoginFragmentView.getParent();
        if (parent != null)
        {
            parent.removeView(rootGLDLLoginFragmentView);
        }
        return rootGLDLLoginFragmentView;
    }

    /**
     * Looks up the two inputs and two buttons in the inflated root and sends both clicks to the
     * shared listener.
     */
    private void init(View view)
    {
        GLDL_btn = (Button) view.findViewById(R.id.GLDL_btn);
        GLDLtop_Back = (Button) view.findViewById(R.id.GLDLtop_Back);
        GLDL_atv_username = (EditText) view.findViewById(R.id.GLDL_atv_username);
        GLDL_et_password = (EditText) view.findViewById(R.id.GLDL_et_password);
        GLDL_btn.setOnClickListener(clickListener);
        GLDLtop_Back.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.GLDLtop_Back:
                    getActivity().finish();
                    break;
                // Username is checked first, then password, so an empty username shows its own
                // message even when the password is also empty.
                case R.id.GLDL_btn:
                    if (GLDL_atv_username != null && GLDL_atv_username.length() != 0)
                    {
                        if (GLDL_et_password.length() > 0 && GLDL_et_password != null)
                        {
                            // The nickname, openid and type passed here are the values read from
                            // the intent extras.
                            LoginNet(
                                    GLDL_atv_username.getText().toString(),
                                    GLDL_et_password.getText().toString(),
                                    NICKNAME, OPENID, TYPE);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), getString(R.string.member_register_notnull2), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), getString(R.string.member_register_notnull1), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };
    List<UserInfo> listUserInfo = new ArrayList<>();

    /**
     * Starts the request and returns at once. The outcome reaches the UI only through handler
     * messages.
     */
    public void LoginNet(String username, String password, String nickname, String openid, String bandType)
    {
        // With no network, a toast is shown and no request is built.
        if (!Utils.isNetworkAvailable(getActivity()))
        {
            Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
            return;
        }
        // An empty username sends nothing and shows no message. The click listener normally blocks
        // that case earlier.
        if (!StringHelper.isEmpty(username))
        {
            String usernamedes = DesUtil.DESencrypt(username);
            String passworddes = DesUtil.DESencrypt(password);
            String openiddes = DesUtil.DESencrypt(openid);
            RequestParameters parameters = new RequestParameters();
            // The signature text joins key-value pairs in alphabetical key order and appends the
            // method name. It uses the same processed values that are sent. With bandType "1" and
            // nickname "N", it begins "bandType1nicknameN" and is followed by openid, pwd and
            // username.
            String MD5 = "bandType" + bandType
                    + "nickname" + nickname
                    + "openid" + openiddes
                    + "pwd" + passworddes
                    + "username" + usernamedes
                    + "GetUserByUserName";
            // The server receives only this encryptMD5 digest of the joined text, sent as the sign
            // parameter.
            String sign = EncryptHelper.encryptMD5(MD5);
            parameters.addParam("username", usernamedes);
            parameters.addParam("bandType", bandType);
            parameters.addParam("nickname", nickname);
            parameters.addParam("openid", openiddes);
            parameters.addParam("pwd", passworddes);
            parameters.addParam("sign", sign);
            requestClient.request("http://app.example/Api.asmx/GetUserByUserName", parameters,
                    new RequestListener()
                    {
                        // Exceptions and error strings both end in the same generic request-error
                        // toast.
                        @Override
                        public void onException(Exception e)
                        {
                            Utils.log(e);
                            handler.sendEmptyMessage(LOAD_LOGINEX);
                        }

                        @Override
                        public void onError(String error)
                        {
                            Utils.log(error);
                            handler.sendEmptyMessage(LOAD_LOGINEX);
                        }

                        @Override
                        public void onComplete(String xml)
                        {
                            Log.v("TAG2", xml);
                            // An empty reply posts no message, so the user sees no feedback at
                            // all.
                            if (!StringHelper.isEmpty(xml))
                            {
                                Message msg = handler.obtainMessage();
                                // The replies "1001", "1002" and "1003" are status codes, each
                                // with its own toast. Any other non-empty reply is treated as user
                                // data.
                                if (xml.equals("1001"))
                                {
                                    msg.what = LOAD_LOGIN1001;
                                    msg.sendToTarget();
                                }
                                else if (xml.equals("1002"))
                                {
                                    msg.what = LOAD_LOGIN1002;
                                    msg.sendToTarget();
                                }
                                else if (xml.equals("1003"))
                                {
                                    msg.what = LOAD_LOGIN1003;
                                    msg.sendToTarget();
                                }
                                else
                                {
                                    msg.what = LOAD_LOGIN;
                                    // The parsed list travels in msg.obj, and the handler casts it
                                    // back to List<UserInfo>.
                                    msg.obj = UserInfo.parseJsonUserInfo(xml);
                                    msg.sendToTarget();
                                }
                            }
                        }
                    }, true);
        }
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A reply can arrive after the fragment has left its activity. Such messages are
            // dropped, because every branch below needs the activity.
            if (getActivity() == null)
            {
                return;
            }
            switch (msg.what)
            {
                case LOAD_LOGIN:

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    // 保存登录session
                    SharedHelper.putLong(null, getActivity(), "LOGIN_SESSION", System.currentTimeMillis());
                    SharedHelper.putString(null, getActivity(), "LOGIN_OPENID", DesUtil.DESencrypt(OPENID));
                    SharedHelper.putString(null, getActivity(), "LOGIN_BRANDTYPE", TYPE);
                    // 保存用户信息到本地(SharedPreferences)
                    listUserInfo = (List<UserInfo>) msg.obj;
                    // Only the first parsed entry supplies the stored member id and login name,
                    // and both are passed through DesUtil.DESencrypt before storing.
                    SharedHelper.putString(null, getActivity(), "MEMBER_ID", DesUtil.DESencrypt(listUserInfo.get(0).getUserId()));
                    SharedHelper.putString(null, getActivity(), "OPENIDHEAD_IMG", IMG);
                    SharedHelper.putString(null, getActivity(), "LOGIN_NAME", DesUtil.DESencrypt(listUserInfo.get(0).getUserName()));
                    // The whole parsed list is also kept on the application object for use by
                    // other screens.
                    application.setUserInfo(listUserInfo);
                    Toast.makeText(getActivity(), getString(R.string.loginsuccess), Toast.LENGTH_LONG).show();
                    Intent it = new Intent();
                    it.setClass(getActivity(), SampleActivity.class);
                    // The result must be set before finish so the caller receives resultCode and
                    // knows the binding succeeded.
                    getActivity().setResult(resultCode, it);
                    getActivity().finish();
                    break;
                case LOAD_LOGIN1001:
                    // Each server code keeps the screen open and shows its own message, so the
                    // user can try again.
                    Toast.makeText(getActivity(), getString(R.string.loginsuccess1001), Toast.LENGTH_LONG).show();
                    break;
                case LOAD_LOGIN1002:
                    Toast.makeText(getActivity(), getString(R.string.loginsuccess1002), Toast.LENGTH_LONG).show();
                    break;
                case LOAD_LOGIN1003:
                    Toast.makeText(getActivity(), getString(R.string.loginsuccess1003), Toast.LENGTH_LONG).show();
                    break;
                case LOAD_LOGINEX:
                    Toast.makeText(getActivity(), getString(R.string.requesterror), Toast.LENGTH_LONG).show();
                    break;

            }
        }

    };
}
