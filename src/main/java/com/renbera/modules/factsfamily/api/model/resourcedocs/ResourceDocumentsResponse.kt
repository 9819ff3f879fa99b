/*
 * A parsed document list, where each entry pairs a file name with the hash used to download it.
 */
package com.renbera.modules.factsfamily.api.model.resourcedocs

data class ResourceDocumentsResponse(val results: List<ResourceDocument>?)

data class ResourceDocument(val fileName: String, val docHash: String)
