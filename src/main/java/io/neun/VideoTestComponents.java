/*
 * Bundles a speed-test runner with its video platform, resource, URL format, two resource getters
 * and a test length in final fields; equals compares all seven, toString prints all seven, and
 * hashCode folds each into a 31-multiplier chain.
 */
package io.neun;

public final class VideoTestComponents {

  public final SpeedTestRunner videoTest;
  public final VideoPlatform platform;
  public final String resource;
  public final String urlFormat;
  public final ResourceGetter resourceGetter;
  public final long testLength;
  public final ResourceGetter remoteResourceGetter;

  public VideoTestComponents(final SpeedTestRunner videoTest, final VideoPlatform platform,
      final String resource, final String urlFormat, final ResourceGetter resourceGetter, final long testLength, final ResourceGetter remoteResourceGetter) {
    this.videoTest = videoTest;
    this.platform = platform;
    this.resource = resource;
    this.urlFormat = urlFormat;
    this.resourceGetter = resourceGetter;
    this.testLength = testLength;
    this.remoteResourceGetter = remoteResourceGetter;
  }

  /**
   * Each step adds a field's hash to the running total and multiplies by 31; videoTest and
   * platform are dereferenced directly so must be non-null, while a null urlFormat, resourceGetter
   * or remoteResourceGetter counts as 0.
   */
  @Override
  public int hashCode() {
    int result = videoTest.hashCode() * 31;
    result = (platform.hashCode() + result) * 31;
    result = StringHashUtils.combine(resource, result, 31);
    result = (result + (urlFormat == null ? 0 : urlFormat.hashCode())) * 31;
    result = (result + (resourceGetter == null ? 0 : resourceGetter.hashCode())) * 31;
    result = LongHashUtils.combine(testLength, result, 31);
    return result + (remoteResourceGetter != null ? remoteResourceGetter.hashCode() : 0);
  }

  @Override
  public String toString() {
    return StringBuilderUtils.newBuilder("VideoTestComponents(videoTest=").append(videoTest)
      .append(", platform=").append(platform)
      .append(", resource=").append(resource)
      .append(", urlFormat=").append(urlFormat)
      .append(", resourceGetter=").append(resourceGetter)
      .append(", testLength=").append(testLength)
      .append(", remoteResourceGetter=").append(remoteResourceGetter)
      .append(')').toString();
  }

  @Override
  public boolean equals(Object obj) {
    // Fields are checked in declaration order; platform is compared by identity, testLength by
    // value and the rest through ObjectUtils.areEqual, so instances with the same platform and
    // equal other fields are equal.
    if (this == obj) return true;
    if (!(obj instanceof VideoTestComponents)) return false;
    VideoTestComponents other = (VideoTestComponents) obj;
    if (!ObjectUtils.areEqual(videoTest, other.videoTest)) {
      return false;
    }
    if (platform != other.platform) {
      return false;
    }
    if (!ObjectUtils.areEqual(resource, other.resource)) {
      return false;
    }
    if (!ObjectUtils.areEqual(urlFormat, other.urlFormat)) {
      return false;
    }
    if (!ObjectUtils.areEqual(resourceGetter, other.resourceGetter)) {
      return false;
    }
    if (testLength != other.testLength) {
      return false;
    }
    if (!ObjectUtils.areEqual(remoteResourceGetter, other.remoteResourceGetter)) {
      return false;
    }
    return true;
  }

}
