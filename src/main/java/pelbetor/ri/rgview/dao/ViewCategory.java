/*
 * Maps a view's entity kind to a VQT type string and derives the kind from a name or from a
 * molecule's druid prefix, falling back to UNKNOWN when neither matches.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.rgview.record.DataMolecule;

/**
 * The kind of entity a view operates on, with its VQT entity type.
 */
public enum ViewCategory {
  COMPOUNDS,
  LMR_PROTEIN_LOTS,
  LARGE_MOLECULES,
  AUTHORITATIVE,
  UNKNOWN;

  /**
   * AUTHORITATIVE and UNKNOWN reach the default branch and have no VQT type, so callers get null
   * for them.
   */
  public String getVQTType() {
    switch (this) {
      case COMPOUNDS:
        return "COMPOUND";
      case LMR_PROTEIN_LOTS:
        return "PROTEIN_LOT";
      case LARGE_MOLECULES:
        return "LM_ENTITY";
      default:
        return null;
    }
  }

  public static ViewCategory fromString(String s) {

    try {
      // Case is ignored, so "compounds" gives COMPOUNDS; a null input or a name with no match
      // throws and is caught, giving UNKNOWN.
      return ViewCategory.valueOf(s.toUpperCase());
    } catch (Exception e) {
      return ViewCategory.UNKNOWN;
    }
  }

  public static ViewCategory fromDataMolecule(DataMolecule d) {
    try {
      // The key is the druid up to its last colon, e.g. "r::lmr_protein_lot:42" gives
      // "r::lmr_protein_lot" and LMR_PROTEIN_LOTS; a druid with no colon makes substring throw and
      // ends in UNKNOWN.
      switch (d.getMolecule_druid().substring(0, d.getMolecule_druid().lastIndexOf(':'))) {
        case "i::medchem_small_molecule":
          return COMPOUNDS;
        case "r::lmr_protein_lot":
          return LMR_PROTEIN_LOTS;
        case "i::modified_large_molecule":
          return LARGE_MOLECULES;
        default:
          return UNKNOWN;
      }
    } catch (Exception e) {
      return UNKNOWN;
    }
  }
}
