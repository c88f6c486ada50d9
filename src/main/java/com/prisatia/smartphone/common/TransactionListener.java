/*
 * Callbacks a caller implements for a transaction's success or failure, each one receiving a
 * result object.
 */
package com.prisatia.smartphone.common;

public interface TransactionListener {

	public void doAfterTransactionSucceed(Object result);
	
	public void doAfterTransactionFailed(Object result);
}
