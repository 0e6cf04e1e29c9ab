/*
 * Serializable holder for a phone, address, flag, id and name, with a Get/Set pair for each field.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;

public class suser implements Serializable{
	private static final long serialVersionUID = 1L;
	private String m_sphone;
    private String m_address;
    private int m_flag;
    private int m_ID;
    
	private String m_sname;
	
	/**
	 * Calls IniData so the strings start empty rather than null and the numbers start at zero.
	 */
	public suser(){
		IniData();
	}

    /**
     * Package-private; calling it again on a live object resets every field to these defaults.
     */
    void IniData()
    {
        m_sphone = "";
        m_address = "";
        m_flag = 0;
        m_ID = 0;
		m_sname = "";
    }
    
    public String Getsphone()
    {
        return m_sphone;
    }
    public void Setsphone(String Objsphone)
    {
        m_sphone = Objsphone;
    }

    public String Getaddress()
    {
        return m_address;
    }
    public void Setaddress(String address)
    {
        m_address = address;
    }

    public int Getflag()
    {
        return m_flag;
    }
    public void Setflag(int ObjIDpart)
    {
        m_flag = ObjIDpart;
    }

    
    public int GetID()
    {
        return m_ID;
    }
    public void SetID(int ObjID)
    {
        m_ID = ObjID;
    }
    
    public String Getsname()
    {
        return m_sname;
    }
    public void Setsname(String Objsname)
    {
		m_sname = Objsname;
    }
	
}
