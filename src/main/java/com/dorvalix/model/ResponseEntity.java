package com.dorvalix.model;

import java.io.Serializable;

/**
 * time is a boxed Long and stays null when it is never set.
 */
public class ResponseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /*** 响应状态，-1 服务器错误，1 正常，2 有返回值但没有status字段 **/
    public int status;

    /*** 响应描述 **/
    public String desc;

    /*** 当前时间 **/
    public Long time;

    /*** 如果当前App 有新的版本，该节点才会存在 **/
    public Version version;
}
