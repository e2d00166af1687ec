// Stand-in for the Uber rides SDK's ApiError. The stand-in ride service never fails this way.
package com.uber.sdk.rides.client.error;

public class ApiError {
    private ApiError() { }
}
