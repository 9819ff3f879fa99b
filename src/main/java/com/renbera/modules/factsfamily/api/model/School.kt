/*
 * A school identified only by its name, which request paths URL-encode.
 */
package com.renbera.modules.factsfamily.api.model

data class School(val name: String)
