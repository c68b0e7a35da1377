package com.sylevo.sdk.model;

/** Response of the QQ/WeChat login; same shape as LoginReturn. */
public class ThirdLogin extends LoginReturn {
}
