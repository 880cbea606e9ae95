/*
 * Checks, through a native call, whether the current license grants each PDF feature. Each feature
 * gets an integer id built by OR-ing a module flag, a module-type value and one feature bit. The
 * Ability enum holds those ids, checkAbility passes one id to native code, and
 * checkLicenseAllAbility asks once for every enum constant and gathers the answers in a map. No
 * state is kept between calls, so each check goes back to native code.
 */
package com.bririzo.core.document;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 *     Checks which abilities the current license grants.
 * </p>
 */
public class CPDFAbility {
    /**
     * Takes one packed ability id and returns the native answer. The Java side adds no caching or
     * validation.
     */
    private static native boolean nativeCheckAbility(int ability);
    /**
     * The module flag is bit 24, so 1 << 24 gives PSO_MODULE_PDF_FLAG 0x1000000. Static
     * initializers run in textual order, so this field must stay above the flag that reads it.
     */
    private static int PSO_MODULE_OFFSET                     = 24;
    private static int PSO_MODULE_SUB_TYPE_OFFSET            = 16;
    private static int PSO_MODULE_PDF_FLAG                   = (1 << PSO_MODULE_OFFSET);
    private static int PSO_MODULE_PDF                        = 1;
    /**
     * Module-type values occupy bits 16 to 19, matching the 16-bit sub-type offset: 0x10000 is 1
     * << 16 and 0xA0000 is 10 << 16. They never overlap the feature bits below 0x10000.
     */
    private static int PSO_MODULE_PDF_VIEWER_TYPE            = (0x10000);
    private static int PSO_MODULE_PDF_EDITOR_TYPE            = 0x40000;
    private static int PSO_MODULE_PDF_FORM_TYPE              = (0x30000);
    private static int PSO_MODULE_PDF_ANNOT_TYPE             = (0x20000);
    private static int PSO_MODULE_PDF_SECURITY_TYPE          = (0x50000);
    private static int PSO_MODULE_PDF_EDIT_TYPE                 = (0x60000);
    private static int PSO_MODULE_PDF_CONVERSION_PDFA_TYPE   = (0x70000);
    private static int PSO_MODULE_PDF_COMPARE_TYPE           = (0x80000);
    private static int PSO_MODULE_PDF_SIGNATURE_TYPE         = (0x90000);
    private static int PSO_MODULE_PDF_COMPRESS_TYPE          = (0xA0000);

    // Each ability id is the module flag, the module type and one bit for the ability.
    private static int PSO_PDF_VIEWER_OUTLINE     = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_VIEWER_TYPE);
    /**
     * The first feature of each type uses PSO_MODULE_PDF (1) as its bit, and later ones double
     * from 0x0002. For example, VIEWER_BOOKMARK is 0x1000000 | 0x10000 | 0x2 = 0x1010002.
     * VIEWER_OUTLINE, declared just above, is 0x1010001.
     */
    private static int PSO_PDF_VIEWER_BOOKMARK    = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_VIEWER_TYPE | 0x0002);
    private static int PSO_PDF_VIEWER_RENDER      = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_VIEWER_TYPE | 0x0004);
    private static int PSO_PDF_VIEWER_SEARCH      = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_VIEWER_TYPE | 0x0008);
    private static int PSO_PDF_ANNOT_NOTE         = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_ANNOT_TYPE);
    private static int PSO_PDF_ANNOT_LINK         = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0002);
    private static int PSO_PDF_ANNOT_FREETEXT     = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0004);
    private static int PSO_PDF_ANNOT_SHAPE        = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0008);
    private static int PSO_PDF_ANNOT_MARKUP       = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0010);
    private static int PSO_PDF_ANNOT_STAMPS       = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0020);
    private static int PSO_PDF_ANNOT_STAMPC       = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0040);
    /**
     * Worked example: 0x1000000 | 0x20000 | 0x0080 = 0x1020080. A new annotation feature would
     * take the next free bit, 0x1000, so that ids within the type stay distinct.
     */
    private static int PSO_PDF_ANNOT_INK          = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0080);
    private static int PSO_PDF_ANNOT_SOUND        = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0100);
    private static int PSO_PDF_ANNOT_DELETE       = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0200);
    private static int PSO_PDF_ANNOT_FLATTEN      = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0400);
    private static int PSO_PDF_ANNOT_XFDF         = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x0800);
    /**
     * The form type 0x30000 overlaps the annotation type 0x20000 in bit 17. Ids stay distinct only
     * because the whole packed value is compared, not single bits.
     */
    private static int PSO_PDF_FORM               = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_FORM_TYPE);
    private static int PSO_PDF_FORM_FILL          = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_FORM_TYPE | 2);
    private static int PSO_PDF_EDITOR_PAGE        = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_EDITOR_TYPE);
    private static int PSO_PDF_EDITOR_EXTRACT     = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDITOR_TYPE | 2);
    private static int PSO_PDF_EDITOR_INFO        = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDITOR_TYPE | 4);
    private static int PSO_PDF_EDITOR_CONVERT     = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDITOR_TYPE | 8);
    private static int PSO_PDF_SECURITY_ENCRYPT     = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_SECURITY_TYPE);
    private static int PSO_PDF_SECURITY_DECRYPT     = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 2);
    private static int PSO_PDF_SECURITY_WATERMARK   = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 4);
    private static int PSO_PDF_SECURITY_REDACTION   = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 8);
    private static int PSO_PDF_SECURITY_HEADER_FOOTER   = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 16);
    private static int PSO_PDF_SECURITY_BATES  = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 32);
    private static int PSO_PDF_SECURITY_BACKGROUND  = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 64);
    /**
     * Edit (0x60000) is a module separate from editor (0x40000). EDIT_TEXT is 0x1060001 and
     * EDITOR_PAGE is 0x1040001.
     */
    private static int PSO_PDF_EDIT_TEXT  = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_EDIT_TYPE);
    private static int PSO_PDF_EDIT_IMAGE   = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDIT_TYPE | 2);
    private static int PSO_PDF_EDIT_PATH   = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDIT_TYPE | 4);
    /**
     * The last four modules each expose a single feature, whose bit is PSO_MODULE_PDF. For
     * example, COMPRESS is 0x1000000 | 1 | 0xA0000 = 0x10A0001.
     */
    private static int PSO_PDF_CONVERSION_PDFA  = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_CONVERSION_PDFA_TYPE);
    private static int PSO_PDF_COMPARE        = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_COMPARE_TYPE);
    private static int PSO_PDF_SIGNATURE      = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_SIGNATURE_TYPE);
    private static int PSO_PDF_COMPRESS       = (PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF | PSO_MODULE_PDF_COMPRESS_TYPE);

  /**
   * Each constant copies an id from the outer class's static fields. Reading them initializes
   * CPDFAbility first, so the values are set before the enum uses them.
   */
  public enum Ability{
    VIEWER_OUTLINE(CPDFAbility.PSO_PDF_VIEWER_OUTLINE),
    VIEWER_BOOKMARK(CPDFAbility.PSO_PDF_VIEWER_BOOKMARK),
    VIEWER_RENDER(CPDFAbility.PSO_PDF_VIEWER_RENDER),
    VIEWER_SEARCH(CPDFAbility.PSO_PDF_VIEWER_SEARCH),

    ANNOT_NOTE(CPDFAbility.PSO_PDF_ANNOT_NOTE),
    ANNOT_LINK(CPDFAbility.PSO_PDF_ANNOT_LINK),
    ANNOT_FREETEXT(CPDFAbility.PSO_PDF_ANNOT_FREETEXT),
    ANNOT_SHAPE(CPDFAbility.PSO_PDF_ANNOT_SHAPE),
    ANNOT_MARKUP(CPDFAbility.PSO_PDF_ANNOT_MARKUP),
    ANNOT_STAMP_S(CPDFAbility.PSO_PDF_ANNOT_STAMPS),
    ANNOT_STAMP_C(CPDFAbility.PSO_PDF_ANNOT_STAMPC),
    ANNOT_INK(CPDFAbility.PSO_PDF_ANNOT_INK),
    ANNOT_SOUND(CPDFAbility.PSO_PDF_ANNOT_SOUND),
    ANNOT_DELETE(CPDFAbility.PSO_PDF_ANNOT_DELETE),
    ANNOT_FLATTEN(CPDFAbility.PSO_PDF_ANNOT_FLATTEN),
    ANNOT_XFDF(CPDFAbility.PSO_PDF_ANNOT_XFDF),

    FORM(CPDFAbility.PSO_PDF_FORM),
    FORM_FILL(CPDFAbility.PSO_PDF_FORM_FILL),

    EDITOR_PAGE(CPDFAbility.PSO_PDF_EDITOR_PAGE),
    EDITOR_EXTRACT(CPDFAbility.PSO_PDF_EDITOR_EXTRACT),
    EDITOR_INFO(CPDFAbility.PSO_PDF_EDITOR_INFO),
    EDITOR_CONVERT(CPDFAbility.PSO_PDF_EDITOR_CONVERT),

    SECURITY_ENCRYPT(CPDFAbility.PSO_PDF_SECURITY_ENCRYPT),
    SECURITY_DECRYPT(CPDFAbility.PSO_PDF_SECURITY_DECRYPT),
    SECURITY_WATERMARK(CPDFAbility.PSO_PDF_SECURITY_WATERMARK),
    SECURITY_REDACTION(CPDFAbility.PSO_PDF_SECURITY_REDACTION),
    SECURITY_HEADERFOOTER(CPDFAbility.PSO_PDF_SECURITY_HEADER_FOOTER),
    SECURITY_BATES(CPDFAbility.PSO_PDF_SECURITY_BATES),
    SECURITY_BACKGROUND(CPDFAbility.PSO_PDF_SECURITY_BACKGROUND),

    EDIT_TEXT(CPDFAbility.PSO_PDF_EDIT_TEXT),
    EDIT_IMAGE(CPDFAbility.PSO_PDF_EDIT_IMAGE),
    EDIT_PATH(CPDFAbility.PSO_PDF_EDIT_PATH),
    CONVERSION_PDFA(CPDFAbility.PSO_PDF_CONVERSION_PDFA),

    COMPARE(CPDFAbility.PSO_PDF_COMPARE),
    SIGNATURE(CPDFAbility.PSO_PDF_SIGNATURE),
    COMPRESS(CPDFAbility.PSO_PDF_COMPRESS);

    /**
     * The packed id sent to native code. Changing a constant's id changes which license bit it
     * checks.
     */
    private final int id;

    Ability(int id){
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * <p>
   *     Check license permissions.
   * </p>
   * @param ability Check the content of Ability.
   * @return The permissions obtained, returns true, otherwise returns false.
   */
  public static boolean checkAbility(Ability ability){
    // A null ability throws NullPointerException here, because getId is called before any native
    // call.
    return nativeCheckAbility(ability.getId());
  }

  /**
   * <p>
   *     All permissions contain the content of Ability.
   * </p>
   * @return A collection of obtained permissions, with permissions marked as true.
   */
  public static Map<Ability,Boolean > checkLicenseAllAbility(){
    // values() returns the constants in declaration order. Each call makes a fresh array.
    Ability[] abilities = Ability.values();
    if(abilities == null){
      return null;
    }
    // The map is a HashMap, so iterating it does not follow declaration order, even though the
    // checks below run in that order.
    Map<Ability,Boolean> abilityMap = new HashMap<>();
    // Each constant triggers its own native call and gets exactly one entry. A constant the
    // license lacks is still present, mapped to false rather than left out.
    for (Ability ability: abilities) {
      abilityMap.put(ability, checkAbility(ability));
      String abilityName = ability.name();
    }
    return abilityMap;
  }
}
