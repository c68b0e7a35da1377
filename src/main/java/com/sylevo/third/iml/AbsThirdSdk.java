/*
 * Base for third-party SDK adapters. It decides which methods a channel supports from a
 * comma-separated control list and gives no-op or false defaults for optional features, leaving
 * the rest of ThirdSdkInterface to subclasses.
 */
package com.sylevo.third.iml;

import com.sylevo.TlSdk;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.Arrays;
import com.sylevo.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方SDK的抽象类。
 * 实现第三方SDK的接口中的一些基本方法，如：isSupportMethod
 * 定义未实现的方法，具体的方法交由子类实现
 */

public abstract class AbsThirdSdk implements ThirdSdkInterface {
    @Override
    public boolean isSupportMethod(String method){
        Logger.i("method : isSupportMethod");
        String controlStr  = CommonUtils.getControlType(TlSdk.getInstance().getActivity());
        String  subControlStr;
        String oneStr;
        List<String> controls =  new ArrayList<String>();
        // 按逗号拆分控制类型
        while (controlStr.contains(",")){
           int index = controlStr.indexOf(",");
           oneStr = controlStr.substring(0,index);
           subControlStr = controlStr.substring(controlStr.indexOf(",")+1,controlStr.length());
           controls.add(oneStr);
            controlStr = subControlStr;
        }
        controls.add(controlStr);
        String [] controlArray = new String[controls.size()];
        for (int i = 0 ; i < controls.size(); i++){
            controlArray[i] = controls.get(i);
            Logger.i("method : " + controlArray[i]);
        }
        return Arrays.contain(controlArray, method);
    }

    @Override
    public boolean showAccountCenter(){
        return false;
    };

    protected boolean isExitMethod(String method) {
        return "exit".equals(method);
    }
    public void switchLogin(){

    }
    public void loginCustom(String iccId){

    }
    public void queryAntiAddiction(){

    }
    public void realNameRegister(){

    }
    public void startGameCenter(String channelId){

    }
    public void postGiftCode(String iccid){};
}
