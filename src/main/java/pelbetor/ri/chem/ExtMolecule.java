/*
 * Turns MDL V2000 molfile text into a SMILES string with CDK, reading one molecule into a fresh
 * atom container and writing it as unique (canonical) or generic SMILES.
 */
package pelbetor.ri.chem;

import java.io.StringReader;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

/**
 * Chemistry helpers.
 */
public final class ExtMolecule {
  private ExtMolecule() { }

  /** The SMILES of a molfile, canonical when unique. */
  public static String mol2smi(String molfile, boolean unique) throws CDKException {
    try (MDLV2000Reader reader = new MDLV2000Reader(new StringReader(molfile))) {
      IAtomContainer molecule = reader.read(SilentChemObjectBuilder.getInstance().newAtomContainer());
      // Generic SMILES follow the atom order of the molfile, so only the unique flavor gives equal
      // strings for the same molecule written in different orders.
      return new SmilesGenerator(unique ? SmiFlavor.Unique : SmiFlavor.Generic).create(molecule);
    } catch (java.io.IOException e) {
      throw new CDKException(e.getMessage(), e);
    }
  }
}
