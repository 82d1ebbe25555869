/*
 * Runs the phone-and-password sign-in screen. Input checks in paramVerificationFailed gate
 * handleLoginEvent, which calls ApiUser.checkLogin first and, when the server asks for one, a
 * captcha, before login sends the encrypted password. A successful login saves the user, the phone
 * number and the entered password in UserPreferences. toNext then reads them back to pick a role,
 * start the IM login and open either the main page or the role picker. A static mInstance exposes
 * the live screen through getmInstance while it exists.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AndroidBug5497Workaround;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.model.UserVerifyModel;
import com.lorbera.user.utils.CaptchaHelper;
import com.lorbera.user.utils.JpushUtil;
import com.lorbera.user.utils.UserHelper;

import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * Set when the views are initialised and cleared in onDestroy only if it still points to this
     * activity, so destroying an older instance never wipes a newer one.
     */
    private static LoginActivity mInstance;

    EditText etPhoneNum;
    EditText etPassword;
    ImageView iv_bg;
    ImageView iv_login_phone_clear;
    ImageView iv_login_pwd_clear;
    CheckBox cb_login_pwd_status;
    private TextView tv_protocol;
    private CheckBox cb_protocol;
    private TextView tv_private;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_teacher_login;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected void initViewsAndEvents() {
        mInstance = this;
        AndroidBug5497Workaround.assistActivity(this);
        etPhoneNum = $(R.id.et_login_phone);
        etPassword = $(R.id.et_login_pwd);
        iv_bg = $(R.id.iv_bg);
        iv_login_phone_clear = $(R.id.iv_login_phone_clear);
        iv_login_pwd_clear = $(R.id.iv_login_pwd_clear);
        cb_login_pwd_status = $(R.id.cb_login_pwd_status);
        cb_protocol = $(R.id.cb_protocol);
        tv_protocol = $(R.id.tv_protocol);
        tv_private = $(R.id.tv_private);



        // Fixes the background image to the display height in pixels, overriding whatever height
        // the layout gave it.
        int displayHeight = DensityUtil.getDisplayHeight(mContext);
        ViewGroup.LayoutParams layoutParams = iv_bg.getLayoutParams();
        layoutParams.height = displayHeight;
        iv_bg.setLayoutParams(layoutParams);

        // Prefills the phone number saved by the last successful login. The clear icon is shown by
        // hand here because the watcher that toggles it is only added later, in initEvent.
        String userPhone = UserPreferences.getUserPhone();
        if (!TextUtils.isEmpty(userPhone)) {
            etPhoneNum.setText(userPhone);
            iv_login_phone_clear.setVisibility(View.VISIBLE);
        }

        // This block and the one after initEvent both run only when a library listener exists and
        // reports a non-online server, so such builds can show two toasts in a row.
        if(FrameworkLibManager.getLibListener()!=null && !FrameworkLibManager.getLibListener().useOnlineServer()){
            mToast.showMessage("当前为测试版本");
        }
        initEvent();
        // The message is chosen by server type: "dev" and "test" get fixed texts, and any other
        // value is inserted into the message.
        if(FrameworkLibManager.getLibListener()!=null && !FrameworkLibManager.getLibListener().useOnlineServer()){
            String serverType = FrameworkLibManager.getLibListener().getServerType();
            if (serverType.equals("dev")) {
                mToast.showMessage("当前为开发版本");
            } else if(serverType.equals("test")) {
                mToast.showMessage("当前为测试版本");
            }else{
                mToast.showMessage("当前为"+serverType+"版本");
            }
        }
    }

    private void initEvent() {
        $(R.id.btn_login).setOnClickListener(onClick);
        $(R.id.tv_forget_pwd).setOnClickListener(onClick);
        $(R.id.iv_login_close).setOnClickListener(onClick);
        iv_login_phone_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhoneNum.setText("");
                iv_login_phone_clear.setVisibility(View.GONE);
            }
        });
        iv_login_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
                iv_login_pwd_clear.setVisibility(View.GONE);
            }
        });

        // Each watcher shows its clear icon while the field holds at least one character and hides
        // it otherwise.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, deleting the last digit leaves a length of 0 and hides the icon.
                if (editable.length() > 0) {
                    iv_login_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_login_phone_clear.setVisibility(View.GONE);
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    iv_login_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_login_pwd_clear.setVisibility(View.GONE);
                }
            }
        });

        // hasFocus is not checked, so the soft keyboard is hidden both when the field gains focus
        // and when it loses it.
        etPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });

        // Tapping the container background also hides the keyboard, using the container's own
        // window token.
        $(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });

        // Checked switches the field to the visible-password variation so the text shows, and
        // unchecked returns to the masked variation. Both keep TYPE_CLASS_TEXT, so the input class
        // stays text.
        cb_login_pwd_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                }
            }
        });
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        });
        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * One handler serves the login button, the forgot-password link and the close icon, told apart
     * by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_login) {
                handleLoginEvent();
            } else if (id == R.id.tv_forget_pwd) {
                Intent intent = new Intent(LoginActivity.this, LosePwdActivity.class);
                // Uses request code 100. onActivityResult below ignores the code and only looks
                // for a phoneNum extra.
                startActivityForResult(intent, 100);
            } else if (id == R.id.iv_login_close) {
                // Builds a quit dialog that back presses and outside taps cannot close, so the
                // user must press one of its two buttons.
                View dialogView = View.inflate(mContext, R.layout.dialog_login_quit, null);
                final Dialog agreeDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
                //显示对话框，注意顺序
                agreeDialog.show();
                agreeDialog.setCanceledOnTouchOutside(false);
                agreeDialog.setCancelable(false);
                agreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                //这句话用来设置对话框内容部分的大小
                agreeDialog.getWindow().getDecorView().setPadding(DensityUtil.dip2px(LoginActivity.this, 43), 0, DensityUtil.dip2px(LoginActivity.this, 43), 0);
                // tv_yes only dismisses the dialog and leaves the user on this screen, while
                // tv_cancel dismisses it and then ends the whole process through System.exit(0).
                TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
                TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeDialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeDialog.dismiss();
                        System.exit(0);
                    }
                });
            }
        }
    };


    /**
     * 处理登录事件
     */
    private void handleLoginEvent() {
        // The fields are read as typed, without trimming, so spaces count toward validation.
        final String phoneNum = etPhoneNum.getText().toString();
        final String password = etPassword.getText().toString();
        // On a failed check the toast has already been shown, so the method returns before any
        // loading dialog opens.
        if (paramVerificationFailed(phoneNum, password)) return;
        mDialog.showLoadingDialog();
        // On success checkLogin goes straight to login. Error 1201 starts a captcha through
        // CaptchaHelper, which is given mDialog and calls login when it succeeds. Any other error
        // closes the loading dialog and shows the server message.
        ApiUser.checkLogin(mContext, phoneNum, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                login(phoneNum, password);
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (errCode == 1201) {
                    new CaptchaHelper(mContext, mDialog, new Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            login(phoneNum, password);
                        }

                        // Nothing is done here when the captcha fails.
                        @Override
                        public void onFailure(int errCode, String message) {

                        }
                    }).captcha();
                } else {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, message);
                }
            }
        });
    }

    /**
     * 参数校验
     */
    private boolean paramVerificationFailed(String phoneNum, String password) {
        // A promptID of 0 means no problem. The checks stop at the first failure in this order:
        // empty phone, empty password, password rule, phone format. So a value that fails both the
        // password rule and the phone format reports only the password prompt.
        int promptID = 0;
        if (ValidateUtil.isEmpty(phoneNum)) {
            promptID = R.string.shoujikong;
        } else if (ValidateUtil.isEmpty(password)) {
            promptID = R.string.mimakong;
        } else if (!ValidateUtil.validatePasswordInLogin(password)) {
            promptID = R.string.pwd_len_six;
        } else if (!ValidateUtil.validateMobileNO(phoneNum)) {
            promptID = R.string.shoujigeshicuowu;
        }

        // The agreement check wins over every field prompt: with the box unchecked and the phone
        // empty, only the agreement toast appears. A return of true means validation failed.
        if (!cb_protocol.isChecked()) {
            mToast.showMessage("请阅读并同意《用户服务协议》和《隐私政策》");
            return true;
        }
        if (promptID != 0) {
            mToast.showMessage(getContext().getString(promptID), 0);
            return true;
        }
        return false;
    }

    /**
     * 登录
     */
    public void login(final String phoneNum, final String password) {
        // Shows the loading dialog again because login is reached both from checkLogin's success
        // and from the captcha callback.
        mDialog.showLoadingDialog();
        // Only the encrypted form is sent to the server, while the raw text is kept for
        // UserPreferences.setPassword below.
        String dePassword = AES256Encryption.appEncrypt(password);
        ApiUser.login(mContext, phoneNum, dePassword, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                final List<UserRole> roles = userModel.getRoles();
                // A null or empty role list stops here with a toast before anything is saved, so
                // this path never calls toNext with zero roles.
                if (roles == null || roles.size() == 0) {
                    mToast.showMessage("没有使用权限");
                    return;
                }
                TLog.i(TAG_LOG, "login -- onSuccess");
                //保存登录信息
                UserPreferences.setUserInfo(userModel);
                UserPreferences.setUserPhone(phoneNum);
                JpushUtil.setJpushTagsAndAlias(userModel);
                UserLibManager.updateUserCommonParams();
                UserPreferences.setPassword(password);
                // checkEVerify is asynchronous and toNext does not wait for it, so the verify flag
                // may be stored after navigation has started.
                checkEVerify();
                toNext();
                try {
                    String pageToken = userModel.getStart_page();
                    if (TextUtils.isEmpty(pageToken)) {
                        return;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Closes the loading dialog and shows the server's message; nothing is saved.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);

            }
        });
    }

    /**
     * Passes the user id and the stored raw password to the library listener's IM login. Both
     * success and failure are ignored, so a failed IM login does not block navigation.
     */
    private void loginHx(String userId, String password) {
        UserLibManager.getLibListener().onImLogin(this, userId, password, new ApiBase.ResponseMoldel<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFailure(int errCode, String message) {
            }
        });
    }

    /**
     * Stores the isTrue flag of the result. On failure nothing is written, so any previously
     * stored value stays.
     */
    private void checkEVerify() {
        ApiUser.getUserEVerify(LoginActivity.this, new ApiBase.ResponseMoldel<UserVerifyModel>() {
            @Override
            public void onSuccess(UserVerifyModel userVerifyModel) {
                UserPreferences.setUserEVerify(userVerifyModel.isTrue());
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        });
    }

    /**
     * Closes the one-tap phone auth page if UserHelper holds one, then routes by the roles that
     * were saved.
     */
    private void toNext() {
        if (UserHelper.mPhoneNumberAuthHelper != null) {
            UserHelper.mPhoneNumberAuthHelper.quitLoginPage();
        }
        final UserModel userInfo = UserPreferences.getUserInfo();
        final List<UserRole> roles = userInfo.getRoles();
        // Exactly one role is selected automatically. Any other count goes to
        // UserRoleSwichActivity so the user can choose.
        if (roles.size() == 1) {
            UserPreferences.setCurrentUserRole(roles.get(0));
            loginHx(userInfo.getUserId(), UserPreferences.getPassword());
            // Success stores the menu list. Both success and failure then open the library
            // listener's main page with from_login set and finish this screen, so a menu error
            // only skips the caching.
            ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
                @Override
                public void onSuccess(List<HomeMenuModel> homeMenuModels) {
                    UserPreferences.setHomeMenuAllList(homeMenuModels);
                    Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                    intent.putExtra("from_login", true);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(int errCode, String message) {
                    Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                    intent.putExtra("from_login", true);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            Intent intent = new Intent(mContext, UserRoleSwichActivity.class);
            intent.putExtra("form_login", true);
            startActivity(intent);
            finish();
        }
    }

    // 指定需要的权限, 可以自定义
    private String[] requestPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Shares the value 100 with the forgot-password request code, but permission results and
     * activity results arrive in separate callbacks.
     */
    public final static int REQUEST_PERMISSIONS_EXTERNAL_STORAGE = 100;

    /**
     * 检查所需权限是否可用(已授权)
     * 默认都需要授权, 才返回true 有一个没有被授权，就返回 false
     *
     * @param permissions 需要的权限
     * @return true: 需要的权限都可用(已授权)<br/> false: 权限为不可用(未授权)
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // Before Android 6.0 (M), permissions are granted at install time, so there is nothing to
        // check at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns false at the first permission not granted. An empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * Below M nothing is requested and onRequestPermissionsResult is not called, so toNext never
     * runs from here on older systems.
     */
    public void requestNecessaryPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_PERMISSIONS_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not inspected, so toNext runs whether the user granted or denied the
        // permissions.
        if (requestCode == REQUEST_PERMISSIONS_EXTERNAL_STORAGE) {
            toNext();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result carrying a non-empty phoneNum extra fills the phone field, whatever the
        // request code.
        if (resultCode == RESULT_OK && data != null) {
            String phoneNum = data.getStringExtra("phoneNum");
            if (!TextUtils.isEmpty(phoneNum)) {
                etPhoneNum.setText(phoneNum);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null before any login screen has been created, or once the instance that set the
     * field has been destroyed.
     */
    public static LoginActivity getmInstance() {
        return mInstance;
    }
}
