/*
 * Holds an RSA public key as modulus and exponent strings, kept exactly as passed. Two keys are
 * equal when both strings match, with a null field equal only to null.
 */
package com.dorvivio.android.common.encryption;

public class RSAPublicKey {
	private String m_PublicModulus;
	private String m_PublicExponent;
	
	public RSAPublicKey(String modulus, String exponent){
		m_PublicModulus = modulus;
		m_PublicExponent = exponent;
	}
	
	public String getPublicModulus(){
		return m_PublicModulus;
	}
	
	public String getPublicExponent(){
		return m_PublicExponent;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RSAPublicKey that = (RSAPublicKey) o;

        if (m_PublicExponent != null ? !m_PublicExponent.equals(that.m_PublicExponent) : that.m_PublicExponent != null)
            return false;
        if (m_PublicModulus != null ? !m_PublicModulus.equals(that.m_PublicModulus) : that.m_PublicModulus != null)
            return false;

        return true;
    }
}
