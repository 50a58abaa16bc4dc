package net.melvono.utility.common;

public class UtilCommon {
	public static String getWsdlUrl(String ip, String port, String serviceName) {
		return "http://" + ip + ":" + port + "/" + serviceName + "/"
				+ serviceName + "?WSDL";
	}
}
