/*
 * Declares a member-less interface that implementers satisfy without adding any methods.
 */
package me.mivotro.remoteconfig.core

interface RemoteResourceContext
