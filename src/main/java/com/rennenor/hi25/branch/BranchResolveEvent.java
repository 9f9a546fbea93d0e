/*
 * Empty event class that BranchController handles to begin link resolution.
 */
package com.rennenor.hi25.branch;

public class BranchResolveEvent {}
