package com.valtalix.cleanarchitecture.filter.boundary.datasource

/**
 * The filter screen works on local data only; nothing is asked of the web service.
 */
interface IRemoteFilterDataSource
