/*
 * Hook that receives a detection result and returns a possibly replaced result.
 */
package com.ellaza.hamster.core;

interface ResultInterceptor{

	Object intercept(Object result);
}
