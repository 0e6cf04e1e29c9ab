/*
 * Serializable holder for one secret, its reply list, a time string and a page size; the list and
 * the secret start non-null, while m_time starts null.
 */
package com.lorratia.hire.task;

import com.lorratia.hire.entity.CRepsceret;
import com.lorratia.hire.entity.ssecrets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Csecretandrep implements Serializable  {
	private static final long serialVersionUID = 1L;
	public List<CRepsceret> m_reps= new ArrayList<CRepsceret>();//评论数据
	public ssecrets m_sSsecrets = new ssecrets();//获取秘密秘密数据
	public String m_time;
	public int        pageSize= 0;   

}
