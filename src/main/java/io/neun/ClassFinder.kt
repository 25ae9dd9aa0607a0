package io.neun

interface ClassFinder {
  /**
   * The result is nullable, so callers must handle a request that finds nothing.
   */
  fun findClass(request: Request): ClassDescriptor?
  fun getClassNames(requestParams: RequestParams): Set<String>

  /**
   * Request value that need to accompany a [ClassId] when asking a [ClassFinder] for a [ClassDescriptor]
   */
  data class Request(
      val classId: ClassId,
      val previouslyFoundClassFileContent: ByteArray? = null,
      val outerClass: ClassDescriptor? = null,
  )

  fun findClassData(requestParams: RequestParams, calledFromJava: Boolean): ClassFileData
}
