/*
 * Serializable base for the beans; it declares only a fixed serialVersionUID.
 */
package com.jalrevo.core.bean;

import java.io.Serializable;

/**
 * <b>封装所有bean都需要的一些通用功能</b>
 * 
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = -4282032676031342201L;

}
