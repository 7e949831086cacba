/*
 * Keeps eleven fixed palettes as static colour arrays and hands one out by index through
 * getColorScheme. The palettes differ in length: index 0 has 6 colours, indices 1 and 2 have 24,
 * indices 3 to 9 have 12 each, and index 10 has 15. COLOR_SCHEME_COUNT has to match the cases in
 * the switch, because ColorSchemeCanvas builds one bar for each index below it and reads each
 * array's length without a null check.
 */
package cif.baseutil.components.colorprovider;

import java.awt.Color;

public class ColorSchemes {
    /**
     * Also fixes the number of bars and therefore the height of ColorSchemeCanvas.
     */
    public static final int COLOR_SCHEME_COUNT = 11;
    
    /**
     * Six colours, the shortest palette, so RangeSliderCanvas.setColorSchemeSelected gives its
     * largest minimum range here: 2000 / 6 = 333.
     */
    private static final Color[] colorScheme0 = {
        new Color(0xff0000), new Color(0xffff00), new Color(0x00ff00),
        new Color(0x00ffff), new Color(0x0000ff), new Color(0xff00ff)
    };
    
    /**
     * 24 colours, which gives a minimum range of 2000 / 24 = 83 in RangeSliderCanvas.
     */
    private static final Color[] colorScheme1 = {
        new Color(0xb5184f), new Color(0xcd1f42), new Color(0xdd3737), new Color(0xe55125),
        new Color(0xe66d00), new Color(0xf29500), new Color(0xeeac00), new Color(0xe2c500),
        new Color(0xc8bb00), new Color(0xa4b300), new Color(0x4aa315), new Color(0x009a55),
        new Color(0x008c69), new Color(0x007e77), new Color(0x007c8c), new Color(0x006b93),
        new Color(0x005a91), new Color(0x00569c), new Color(0x00509d), new Color(0x474798),
        new Color(0x663e8c), new Color(0x793580), new Color(0x892c71), new Color(0xab2664)
    };
    
    /**
     * 24 colours, the same length as index 1.
     */
    private static final Color[] colorScheme2 = {
        new Color(0xd75674), new Color(0xf15d69), new Color(0xf16056), new Color(0xf7774d),
        new Color(0xfb8d3d), new Color(0xfba52f), new Color(0xf9bb2b), new Color(0xf2d324),
        new Color(0xd9c81b), new Color(0xb7bf19), new Color(0x76bb4c), new Color(0x00b275),
        new Color(0x00a583), new Color(0x00a39b), new Color(0x0094a1), new Color(0x008fb3),
        new Color(0x007daf), new Color(0x1979ba), new Color(0x4d73bb), new Color(0x716bb6),
        new Color(0x8b63ac), new Color(0x9c5da0), new Color(0xab5792), new Color(0xcc5c87)
    };
    
    /**
     * Indices 3 to 9 hold 12 colours each, which gives a minimum range of 2000 / 12 = 166 in
     * RangeSliderCanvas.
     */
    private static final Color[] colorScheme3 = {
        new Color(0xc13547), new Color(0xc7512c), new Color(0xdb8b08), new Color(0xd2b700),
        new Color(0x9aa400), new Color(0x008a52), new Color(0x007b75), new Color(0x006a8b),
        new Color(0x005692), new Color(0x4b488e), new Color(0x753a7a), new Color(0xa03663)
    };
    
    /**
     * Index 4 is the palette that ColorSchemeInfo starts with.
     */
    private static final Color[] colorScheme4 = {
        new Color(0x9f1b34), new Color(0xa53b1b), new Color(0xaa6600), new Color(0xa48f00),
        new Color(0x717d00), new Color(0x006f3e), new Color(0x00625c), new Color(0x00526f),
        new Color(0x004075), new Color(0x343472), new Color(0x5a265f), new Color(0x811f4c)
    };
    
    private static final Color[] colorScheme5 = {
        new Color(0xf28c8e), new Color(0xff9e7d), new Color(0xfcb869), new Color(0xedd267),
        new Color(0xcaca61), new Color(0x73c89c), new Color(0x3fabA4), new Color(0x52a6bf),
        new Color(0x6591c0), new Color(0x8e87be), new Color(0xac7eae), new Color(0xd98295)
    };
    
    private static final Color[] colorScheme6 = {
        new Color(0xf59fa0), new Color(0xffb195), new Color(0xffc887), new Color(0xf9e08a),
        new Color(0xd9d784), new Color(0x8dd3Ad), new Color(0x71c5be), new Color(0x71b1c7),
        new Color(0x7e9dc3), new Color(0x9c95c1), new Color(0xb48fb5), new Color(0xd995ac)
    };
    
    private static final Color[] colorScheme7 = {
        new Color(0xc8787a), new Color(0xd5896f), new Color(0xd59f62), new Color(0xccb664),
        new Color(0xaead5f), new Color(0x66a986), new Color(0x499b95), new Color(0x498a9e),
        new Color(0x58779a), new Color(0x756f99), new Color(0x8b698d), new Color(0xae6f85)
    };
    
    private static final Color[] colorScheme8 = {
        new Color(0x9d5456), new Color(0xa9634c), new Color(0xa9783f), new Color(0xa18e40),
        new Color(0x85863c), new Color(0x418261), new Color(0x1c7570), new Color(0x1f6578),
        new Color(0x345474), new Color(0x514d72), new Color(0x664768), new Color(0x854c60)
    };
    
    private static final Color[] colorScheme9 = {
        new Color(0x642a2e), new Color(0x6f3826), new Color(0x704b1a), new Color(0x6b5e1b),
        new Color(0x535617), new Color(0x185138), new Color(0x004542), new Color(0x004252),
        new Color(0x14344e), new Color(0x312e4d), new Color(0x422944), new Color(0x5d2d3f)
    };
    
    /**
     * 15 colours, the same number as ColorSchemeInfo.DEFAULT_COLOR_COUNT.
     */
    private static final Color[] colorScheme10 = {
        new Color(0xe9b8b8), new Color(0xefccaA), new Color(0xefe0b5), new Color(0xd8d5a8),
        new Color(0xa5ceb6), new Color(0xa5cad7), new Color(0xa8b7cd), new Color(0xc4afc4),
        new Color(0xdebbc6), new Color(0xe8ccc3), new Color(0xf3ddc9), new Color(0xe5e2c4),
        new Color(0xbdd9c9), new Color(0xbac4d3), new Color(0xe4ccd3)
    };
    
    /**
     * Returns the stored array itself, so a caller that writes into it changes the palette for
     * every later caller. An index of COLOR_SCHEME_COUNT or more returns null at once, and a
     * negative index falls through to default and also returns null.
     */
    public static Color[] getColorScheme(int index) {
        if (index >= COLOR_SCHEME_COUNT) {
            return null;
        }
        Color[] cs = null;
        switch (index) {
            case 0:
                cs = colorScheme0;
                break;
            case 1:
                cs = colorScheme1;
                break;
            case 2:
                cs = colorScheme2;
                break;
            case 3:
                cs = colorScheme3;
                break;
            case 4:
                cs = colorScheme4;
                break;
            case 5:
                cs = colorScheme5;
                break;
            case 6:
                cs = colorScheme6;
                break;
            case 7:
                cs = colorScheme7;
                break;
            case 8:
                cs = colorScheme8;
                break;
            case 9:
                cs = colorScheme9;
                break;
            case 10:
                cs = colorScheme10;
                break;
            default:
                break;
        }
        return cs;
    }
}
