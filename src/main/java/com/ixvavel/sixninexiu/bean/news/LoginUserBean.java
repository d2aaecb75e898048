/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.ixvavel.sixninexiu.bean.news;

public class LoginUserBean {

}
