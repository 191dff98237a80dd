package com.mivatec.common.base.bean;

/**
 * The server's RSA public key (Base64 X.509), used to encrypt numbers and codes sent to it.
 */
public class GetPublicKeyResponse extends BaseResponse {
	private String publicKey;

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
