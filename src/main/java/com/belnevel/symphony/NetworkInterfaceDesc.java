/*
 * Holds a network interface's name and hardware address as plain settable fields, storing and
 * returning the byte array reference as given.
 */
package com.belnevel.symphony;

class NetworkInterfaceDesc
{
	private String		mName;
	private byte []		mMacAddress;

	public void setInterfaceName(String name)
	{
		mName = name;
	}

	public String getInterfaceName()
	{
		return mName;
	}

	public void setMacAddress(byte [] address)
	{
		mMacAddress = address;
	}

	public byte [] getMacAddress()
	{
		return mMacAddress;
	}
}
