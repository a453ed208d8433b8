/*
 * Eagerly created singleton implementing the two register interfaces, which declare no methods, so
 * the object carries no state or behaviour.
 */
package com.selnenex.sdkhubv2;

import com.selnenex.sdkhubv2.interfaces.IAsyncFunctionRegister;
import com.selnenex.sdkhubv2.interfaces.ISyncResultFetcherRegister;

public class SelnenexPluginMananger implements IAsyncFunctionRegister, ISyncResultFetcherRegister {
    private static final SelnenexPluginMananger instance = new SelnenexPluginMananger();

    public static SelnenexPluginMananger getInstance() {
        return instance;
    }
}
