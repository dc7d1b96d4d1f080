/*
 * Serializable holder of one private String code, which has no accessors.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class JsonRespBean implements Serializable{
	private String code;
}
