// Stand-in for the Uber rides SDK's Scope.
package com.uber.sdk.core.auth;

public enum Scope { RIDE_WIDGETS }
