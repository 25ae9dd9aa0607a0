/*
 * Turns a pair of integers, a codec number from 1 to 8 and a level or profile value, into a
 * readable name through nested switch statements. getLevelName and getProfileName share one codec
 * numbering, so codec 1 yields AVC names in both and codec 7 yields HEVC names in both. Apart from
 * codec 6, which uses consecutive integers from 0, the values are single-bit flags (1, 2, 4,
 * 8...), with one exception in the MPEG4 level table. A pair outside the tables returns one of the
 * two string constants instead of throwing, and the class keeps no state, so calls need no order.
 */
package io.neun;

public final class CodecNames {
    /**
     * Fallback returned by getProfileName for an unknown codec or profile. It holds the same text
     * as unknownLevel, so comparing strings cannot tell the two fallbacks apart.
     */
    public static final String unknownProfile = "-32768";
    /**
     * Fallback returned by getLevelName for an unknown codec or level, including codec numbers
     * outside 1 to 8 such as 0 or 9.
     */
    public static final String unknownLevel = "-32768";

    /**
     * The outer switch picks the codec and the inner switch matches the exact level value, so a
     * value with several bits set falls to default. For example getLevelName(1, 512) gives
     * "AVCLevel31", but getLevelName(1, 513) gives unknownLevel. Every inner case returns, default
     * included, so no outer case falls through into the next codec. A new inner case added without
     * a return would break that.
     */
    public static String getLevelName(int codec, int level) {
        switch (codec) {
            // AVC levels cover 17 consecutive bits from 1 up to 65536. For example, 2 gives
            // "AVCLevel1b", which sits between Level1 and Level11.
            case 1:
                switch (level) {
                    case 1:
                        return "AVCLevel1";
                    case 2:
                        return "AVCLevel1b";
                    case 4:
                        return "AVCLevel11";
                    case 8:
                        return "AVCLevel12";
                    case 16:
                        return "AVCLevel13";
                    case 32:
                        return "AVCLevel2";
                    case 64:
                        return "AVCLevel21";
                    case 128:
                        return "AVCLevel22";
                    case 256:
                        return "AVCLevel3";
                    case 512:
                        return "AVCLevel31";
                    case 1024:
                        return "AVCLevel32";
                    case 2048:
                        return "AVCLevel4";
                    case 4096:
                        return "AVCLevel41";
                    case 8192:
                        return "AVCLevel42";
                    case 16384:
                        return "AVCLevel5";
                    case 32768:
                        return "AVCLevel51";
                    case 65536:
                        return "AVCLevel52";
                    // Zero, negatives and multi-bit values such as 3 (1 plus 2) all land here.
                    default:
                        return unknownLevel;
                }
            // H263 levels use the eight bits from 1 to 128, so 256 or above returns unknownLevel
            // here even though AVC names it.
            case 2:
                switch (level) {
                    case 1:
                        return "H263Level10";
                    case 2:
                        return "H263Level20";
                    case 4:
                        return "H263Level30";
                    case 8:
                        return "H263Level40";
                    case 16:
                        return "H263Level45";
                    case 32:
                        return "H263Level50";
                    case 64:
                        return "H263Level60";
                    case 128:
                        return "H263Level70";
                    default:
                        return unknownLevel;
                }
            // MPEG4 levels double from 1 to 256, apart from one entry between 16 and 32.
            case 3:
                switch (level) {
                    case 1:
                        return "MPEG4Level0";
                    case 2:
                        return "MPEG4Level0b";
                    case 4:
                        return "MPEG4Level1";
                    case 8:
                        return "MPEG4Level2";
                    case 16:
                        return "MPEG4Level3";
                    // 24 is the only value in this table that is not a power of two (16 plus 8).
                    // The exact value 24 gives "MPEG4Level3b", while 16 alone gives "MPEG4Level3".
                    case 24:
                        return "MPEG4Level3b";
                    case 32:
                        return "MPEG4Level4";
                    case 64:
                        return "MPEG4Level4a";
                    case 128:
                        return "MPEG4Level5";
                    case 256:
                        return "MPEG4Level6";
                    default:
                        return unknownLevel;
                }
            // VP8 has only four levels, the bits 1 through 8.
            case 4:
                switch (level) {
                    case 1:
                        return "VP8Level_Version0";
                    case 2:
                        return "VP8Level_Version1";
                    case 4:
                        return "VP8Level_Version2";
                    case 8:
                        return "VP8Level_Version3";
                    default:
                        return unknownLevel;
                }
            // VP9 levels use the fourteen bits from 1 to 8192; for example 2048 gives "VP9Level6".
            case 5:
                switch (level) {
                    case 1:
                        return "VP9Level1";
                    case 2:
                        return "VP9Level11";
                    case 4:
                        return "VP9Level2";
                    case 8:
                        return "VP9Level21";
                    case 16:
                        return "VP9Level3";
                    case 32:
                        return "VP9Level31";
                    case 64:
                        return "VP9Level4";
                    case 128:
                        return "VP9Level41";
                    case 256:
                        return "VP9Level5";
                    case 512:
                        return "VP9Level51";
                    case 1024:
                        return "VP9Level52";
                    case 2048:
                        return "VP9Level6";
                    case 4096:
                        return "VP9Level61";
                    case 8192:
                        return "VP9Level62";
                    default:
                        return unknownLevel;
                }
            // MPEG2 is the table keyed by consecutive numbers 0 to 4 rather than by bits. Level 0
            // is valid here and gives "MPEG2LevelLL", while 8 or 16 fall to unknownLevel.
            case 6:
                switch (level) {
                    case 0:
                        return "MPEG2LevelLL";
                    case 1:
                        return "MPEG2LevelML";
                    case 2:
                        return "MPEG2LevelH14";
                    case 3:
                        return "MPEG2LevelHL";
                    case 4:
                        return "MPEG2LevelHP";
                    default:
                        return unknownLevel;
                }
            // HEVC levels alternate tiers bit by bit. Even powers of two (1, 4, 16...) give
            // MainTier names and odd powers (2, 8, 32...) give the HighTier name for the same
            // level, up to 33554432 for "HEVCHighTierLevel62".
            case 7:
                switch (level) {
                    case 1:
                        return "HEVCMainTierLevel1";
                    case 2:
                        return "HEVCHighTierLevel1";
                    case 4:
                        return "HEVCMainTierLevel2";
                    case 8:
                        return "HEVCHighTierLevel2";
                    case 16:
                        return "HEVCMainTierLevel21";
                    case 32:
                        return "HEVCHighTierLevel21";
                    case 64:
                        return "HEVCMainTierLevel3";
                    case 128:
                        return "HEVCHighTierLevel3";
                    case 256:
                        return "HEVCMainTierLevel31";
                    case 512:
                        return "HEVCHighTierLevel31";
                    case 1024:
                        return "HEVCMainTierLevel4";
                    case 2048:
                        return "HEVCHighTierLevel4";
                    case 4096:
                        return "HEVCMainTierLevel41";
                    case 8192:
                        return "HEVCHighTierLevel41";
                    case 16384:
                        return "HEVCMainTierLevel5";
                    case 32768:
                        return "HEVCHighTierLevel5";
                    case 65536:
                        return "HEVCMainTierLevel51";
                    case 131072:
                        return "HEVCHighTierLevel51";
                    case 262144:
                        return "HEVCMainTierLevel52";
                    case 524288:
                        return "HEVCHighTierLevel52";
                    case 1048576:
                        return "HEVCMainTierLevel6";
                    case 2097152:
                        return "HEVCHighTierLevel6";
                    case 4194304:
                        return "HEVCMainTierLevel61";
                    case 8388608:
                        return "HEVCHighTierLevel61";
                    case 16777216:
                        return "HEVCMainTierLevel62";
                    case 33554432:
                        return "HEVCHighTierLevel62";
                    default:
                        return unknownLevel;
                }
            // Dolby Vision levels use the nine bits from 1 to 256; 128 gives
            // "DolbyVisionLevelUhd48".
            case 8:
                switch (level) {
                    case 1:
                        return "DolbyVisionLevelHd24";
                    case 2:
                        return "DolbyVisionLevelHd30";
                    case 4:
                        return "DolbyVisionLevelFhd24";
                    case 8:
                        return "DolbyVisionLevelFhd30";
                    case 16:
                        return "DolbyVisionLevelFhd60";
                    case 32:
                        return "DolbyVisionLevelUhd24";
                    case 64:
                        return "DolbyVisionLevelUhd30";
                    case 128:
                        return "DolbyVisionLevelUhd48";
                    case 256:
                        return "DolbyVisionLevelUhd60";
                    default:
                        return unknownLevel;
                }
            // Reached for any codec number other than 1 to 8, negatives included.
            default:
                return unknownLevel;
        }
    }

    /**
     * Uses the same codec numbering and exact-match rule as getLevelName, returning unknownProfile
     * for anything unmatched. For example getProfileName(7, 2) gives "HEVCProfileMain10" and
     * getProfileName(7, 3) gives unknownProfile. As in the level method, every inner branch
     * returns, so outer cases never fall through.
     */
    public static String getProfileName(int codec, int profile) {
        switch (codec) {
            case 1:
                switch (profile) {
                    case 1:
                        return "AVCProfileBaseline";
                    case 2:
                        return "AVCProfileMain";
                    case 4:
                        return "AVCProfileExtended";
                    case 8:
                        return "AVCProfileHigh";
                    case 16:
                        return "AVCProfileHigh10";
                    case 32:
                        return "AVCProfileHigh422";
                    case 64:
                        return "AVCProfileHigh444";
                    // The AVC table jumps from bit 64 to 65536 and then to 524288, so the powers
                    // of two from 128 to 32768 all return unknownProfile.
                    case 65536:
                        return "AVCProfileConstrainedBaseline";
                    case 524288:
                        return "AVCProfileConstrainedHigh";
                    default:
                        return unknownProfile;
                }
            case 2:
                switch (profile) {
                    case 1:
                        return "H263ProfileBaseline";
                    case 2:
                        return "H263ProfileH320Coding";
                    case 4:
                        return "H263ProfileBackwardCompatible";
                    case 8:
                        return "H263ProfileISWV2";
                    case 16:
                        return "H263ProfileISWV3";
                    case 32:
                        return "H263ProfileHighCompression";
                    case 64:
                        return "H263ProfileInternet";
                    case 128:
                        return "H263ProfileInterlace";
                    case 256:
                        return "H263ProfileHighLatency";
                    default:
                        return unknownProfile;
                }
            case 3:
                switch (profile) {
                    case 1:
                        return "MPEG4ProfileSimple";
                    case 2:
                        return "MPEG4ProfileSimpleScalable";
                    case 4:
                        return "MPEG4ProfileCore";
                    case 8:
                        return "MPEG4ProfileMain";
                    // There is no entry for 16, so getProfileName(3, 16) returns unknownProfile
                    // while 8 and 32 on either side are named.
                    case 32:
                        return "MPEG4ProfileScalableTexture";
                    case 64:
                        return "MPEG4ProfileSimpleFace";
                    case 128:
                        return "MPEG4ProfileSimpleFBA";
                    case 256:
                        return "MPEG4ProfileBasicAnimated";
                    case 512:
                        return "MPEG4ProfileHybrid";
                    case 1024:
                        return "MPEG4ProfileAdvancedRealTime";
                    case 2048:
                        return "MPEG4ProfileCoreScalable";
                    case 4096:
                        return "MPEG4ProfileAdvancedCoding";
                    case 8192:
                        return "MPEG4ProfileAdvancedCore";
                    case 16384:
                        return "MPEG4ProfileAdvancedScalable";
                    case 32768:
                        return "MPEG4ProfileAdvancedSimple";
                    default:
                        return unknownProfile;
                }
            case 4:
                // VP8 has a single profile, so an if replaces the switch; any value but 1 returns
                // unknownProfile.
                if (profile == 1) {
                    return "VP8ProfileMain";
                }
                return unknownProfile;
            case 5:
                switch (profile) {
                    case 1:
                        return "VP9Profile0";
                    case 2:
                        return "VP9Profile1";
                    case 4:
                        return "VP9Profile2";
                    case 8:
                        return "VP9Profile3";
                    // The two HDR variants sit at 4096 and 8192, well above the four base profiles
                    // at bits 1 to 8.
                    case 4096:
                        return "VP9Profile2HDR";
                    case 8192:
                        return "VP9Profile3HDR";
                    default:
                        return unknownProfile;
                }
            // As with MPEG2 levels, profiles here are consecutive numbers 0 to 5, so profile 0 is
            // valid and gives "MPEG2ProfileSimple".
            case 6:
                switch (profile) {
                    case 0:
                        return "MPEG2ProfileSimple";
                    case 1:
                        return "MPEG2ProfileMain";
                    case 2:
                        return "MPEG2Profile422";
                    case 3:
                        return "MPEG2ProfileSNR";
                    case 4:
                        return "MPEG2ProfileSpatial";
                    case 5:
                        return "MPEG2ProfileHigh";
                    default:
                        return unknownProfile;
                }
            case 7:
                switch (profile) {
                    case 1:
                        return "HEVCProfileMain";
                    case 2:
                        return "HEVCProfileMain10";
                    case 4:
                        return "HEVCProfileMainStill";
                    // The HDR10 variant is at 4096; bits 8 to 2048 have no entry and return
                    // unknownProfile.
                    case 4096:
                        return "HEVCProfileMain10HDR10";
                    default:
                        return unknownProfile;
                }
            // Dolby Vision profiles use the ten bits from 1 to 512.
            case 8:
                switch (profile) {
                    case 1:
                        return "DolbyVisionProfileDvavPer";
                    case 2:
                        return "DolbyVisionProfileDvavPen";
                    case 4:
                        return "DolbyVisionProfileDvheDer";
                    case 8:
                        return "DolbyVisionProfileDvheDen";
                    case 16:
                        return "DolbyVisionProfileDvheDtr";
                    case 32:
                        return "DolbyVisionProfileDvheStn";
                    case 64:
                        return "DolbyVisionProfileDvheDth";
                    case 128:
                        return "DolbyVisionProfileDvheDtb";
                    case 256:
                        return "DolbyVisionProfileDvheSt";
                    case 512:
                        return "DolbyVisionProfileDvavSe";
                    default:
                        return unknownProfile;
                }
            // Reached for any codec number other than 1 to 8.
            default:
                return unknownProfile;
        }
    }
}
