/*
 * Callbacks that report the start, end, result or failure of a web-service request.
 */
package com.dortazo.wxdl.busticket.webservices;

public interface IWsdl2CodeEvents {
    public void Wsdl2CodeFinished(String MethodName, Object Data);
    public void Wsdl2CodeFinishedWithException(Exception ex);
    public void Wsdl2CodeEndedRequest();
    public void Wsdl2CodeStartedRequest();
}
