/*
 * Runs the one-tap login flow: login() reuses the account stored by FastLoginAccountUtils, or else
 * asks the server for a new account through get_reg_user, registers it through reg, and then logs
 * in. After a successful login the credentials are saved, TlSdk is given the result, the float
 * view starts, loginInitConfig is fetched into static BaseInfo fields, and a welcome toast is
 * shown. Each request is asynchronous and the next one starts only inside the previous one's
 * onNext, so the steps always run in this order. State shared with the rest of the SDK is held in
 * BaseInfo's static fields.
 */
package com.sylevo.sdk.login.fastlogin;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.TlSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialog;
import com.sylevo.sdk.dialog.RegisterQuickDialog;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.hongbao.HBManager;
import com.sylevo.sdk.model.FastRegResult;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.model.LoginInitConfig;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.RegSucResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.util.ArrayList;

public class FastLoginImp {
      private void  getInitConfig(final Activity activity, final String uname){

          HttpUtils.getInstance().postBASE_URL()
                  .addDo("loginInitConfig")
                  .addParams("uname",uname)
                  .build()

                  .execute(new CallBackAdapter<LoginInitConfig>(LoginInitConfig.class) {
                      @Override
                      protected void onNext(LoginInitConfig result) {
                          // activity_status is always overwritten, but the activity_data fields
                          // are updated only when that block is present, so otherwise they keep
                          // earlier values; status and sdk_show_type arrive as strings and are
                          // parsed to int.
                          BaseInfo.activity_status=result.getData().getActivity_status();
                          if (result.getData().getActivity_data() != null) {
                          BaseInfo.status= Integer.parseInt(result.getData().getActivity_data().getStatus());
                          BaseInfo.sdk_show_type= Integer.parseInt(result.getData().getActivity_data().getSdk_show_type());
                          BaseInfo.activity_url=result.getData().getActivity_data().getUrl();

                          BaseInfo.logo_url_big=result.getData().getActivity_data().getLogo_url_big();
                          BaseInfo.logo_url_big_red=result.getData().getActivity_data().getLogo_url_big_red();
                          BaseInfo.logo_url_small=result.getData().getActivity_data().getLogo_url_small();
                          BaseInfo.logo_url_small_red=result.getData().getActivity_data().getLogo_url_small_red();
                          BaseInfo.logo_name=result.getData().getActivity_data().getLogo_name();
                          BaseInfo.activity_type=result.getData().getActivity_data().getType();
                          }




                          // The IMEI list and image preload run whether or not activity_data was
                          // present.
                          addInternalImei(result);
                          //预加载图片
                          new HBManager().downloadImg();



                      }
                  });

    }

    /**
     * 防沉迷的imei的内部处理
     */
    private void addInternalImei(LoginInitConfig initresult){
        // The existing list is reused and cleared, so it holds only the IMEIs from the latest
        // config.
        if(BaseInfo.internal_imei==null){
            BaseInfo.internal_imei =new ArrayList();
        }else{
            BaseInfo.internal_imei.clear();
        }
          BaseInfo.internal_imei.addAll(initresult.getData().getInternal_imeis());

    }


    /**
     * 获取服务端赋予的新账号并保存的方法
     */
    private void getNewAccountAndRegister(final Activity activity) {

        //统计日志 状态值：50
        LogReportUtils.getDefault().onReportInterval("50");

        // Status "50" is reported before the request, and the server's uname and pwd go straight
        // to registerInternal.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .build().execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
            @Override
            protected void onNext(FastRegResult fastRegResult) {
                registerInternal(activity, fastRegResult.getInfo().getUname(), fastRegResult.getInfo().getPwd());

            }
        });
    }


    private void registerInternal(final Activity activity, final String uname,final String upwd) {
        // The empty onErrorAfterToast adds no follow-up, so a failed registration ends the chain
        // with no login attempt.
        HttpUtils.getInstance().postBASE_URL().addDo("reg")
                .addParams("uname",uname)
                .addParams("pwd",upwd)

                .build()
                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                    @Override
                    protected void onErrorAfterToast(int code, String msg,String requestId) {

                    }

                    @Override
                    protected void onNext(RegSucResult regSucResult) {
                        // Both flags are stored before the login request, so they are set even if
                        // that login later fails.
                        SPUtils.put(activity, "isautologin", true);//注册成功后存储到本地，表示自动登录了
                        SPUtils.put(activity, "savepsd", true);//注册成功后存储到本地，表示保存在本地了

                        loginInternal(activity, uname, upwd, true);
                    }
                });
    }

    /**
     * 登录操作并保存账号密码
     */
    private  void loginInternal(final Activity activity, final String uname, final String upwd, final boolean isAccountNew){

        //根据密码的长短来决定走一段式密码还是二段式密码，1代表一段，2代表二段
        int type = 0;
        // The password length picks the login type: a 32-character password is sent as type 2, any
        // other length such as "abc123" as type 1, for both new and stored accounts.
        if (upwd.length() == 32) {
            type = 2;

        } else {
            type = 1;
        }

        HttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname",uname)
                .addParams("pwd",upwd)
                .addParams("type",String.valueOf(type))
                .build()

                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Success needs a non-null info; only a newly registered account opens
                        // RegisterQuickDialog, with BaseInfo.gContext cast to Activity instead of
                        // the passed activity, and BaseInfo.loginReturn is set before the
                        // follow-up steps run.
                        if (loginReturn.getInfo() != null) {

                            if(isAccountNew){
                                RegisterQuickDialog.startDialog((Activity)BaseInfo.gContext,uname,upwd);
                            }
                            BaseInfo.loginReturn=loginReturn;
                            startFloatAndSaveAccount(activity,loginReturn, uname, upwd);

                        } else {
                            ToastUtils.toastShow(activity,"登录失败");
                        }

                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        // The refused user name is recorded, the dialog is opened with the
                        // returned body, and TlSdk is told that login failed.
                        BaseInfo.refusedUname = uname;
                        AuthenticationNoticeDialog.openFCM(activity,loginReturn,loginReturn.getInfo());
                        TlSdk.getInstance().loginFailResult();
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg,String requestId) {

                    }



                });
    }
    private void startFloatAndSaveAccount(Activity activity,LoginReturn loginReturn , String uname, String upwd){
        // Saving first means the next login() finds these credentials; the result then goes to
        // TlSdk before the float view, config request and toast.
        new FastLoginAccountUtils().saveLoginStrToCache(uname, upwd);

        TlSdk.getInstance().loginResult(activity,loginReturn);

        //启动悬浮窗
        FloatView.getInstance().startFloatView(activity);

        //请求初始化接口
        getInitConfig(activity, uname);

        //欢迎 吐司
        showWelcomeToast(activity, uname);
    }

    private void showWelcomeToast(final Activity activity,String uname){

        // The layout and text view are looked up by resource name through RUtils, and the inflated
        // view is used as a custom toast shown at the top of the screen.
        View toastRoot = LayoutInflater.from(activity).inflate( RUtils.getResId("layout", "sylevo_dialog_swiaccountloading"),null);
        TextView mTextView = toastRoot.findViewById(RUtils.getResId("id", "sylevo_tv_loading_text"));
        mTextView.setText("亲爱的"+uname+",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * A stored account logs in with isAccountNew false, so RegisterQuickDialog is not shown.
     */
    public void login(Activity activity){
        //先判断是否用过快速登录，即获取缓存中的账号密码
        LoginInfo mLoginInfo= new FastLoginAccountUtils().getLoginInfo();

        if(mLoginInfo!=null){
            String mUname=mLoginInfo.getU();
            String mUpwd=mLoginInfo.getP();
            loginInternal(activity, mUname, mUpwd, false);
        }else{
            FastLoginImp.this.getNewAccountAndRegister(activity);
        }
    }


}
