package com.sylevo.sdk.model;

/** The pay type answer (do=pay) has the login type's shape: info.platform. */
public class PayTypeResult extends LoginType {
}
