package BranoRo.DigramEdge

import scala.collection.mutable
import java.nio.file.{Files, Paths}
import java.io.{DataInputStream, File}

/**
 * Interface that provides some read-only methods to access a file that contains a compressed graph.
 * Before any method will work, a file must be loaded via load(basename).
 * 
 */
object GrammarNavigator {
  /** 
   * Holds the permutations. 
   * It encodes the matching orders of HGrammar as a lookup array.
   * Only possible permutations are included, in a dense array.
   * The permutation codes are stored in the minimal amount of bytes possible.
   */
  var permArray = Array[Byte]()
  /**
   * Holds the length of the bytecode (in bits) for teh encoded permutations.
   */
  var permCodeLength = 0
  /**
   * Internal map to decode permutations -- maps longer codes (eg integers) to Vectors of Int.
   */
  val possiblePerms = mutable.HashMap[Int,Vector[Int]]()
  var virtLabel = 1
  
  /**
   * Loads a (compressed) graph file into memory so that it can be browsed.
   * Loads the permutations into memory.
   * 
   * @param basename Name of the file, without file ending! Assumes .perms for the permutations
   */
  def load(basename: String) {
    //load permutations (encoding of matching-orders)
    loadPermutations(basename+".perms")
  }
  /**
   * Loads the possible permutations into the memory, so that encoded permutations can be looked up.
   */
  private def loadPermutations(filename: String): Unit = {
    // fileSize is taken from the file on disk, so the bytes left after the header can be sized
    // without reading to the end of the stream.
    val in = new DataInputStream(Files.newInputStream(Paths.get(filename)))
    try {
      val fileSize = new File(filename).length
      var bytesRead = 0
      //Read the file as a bytestream: the file is encoded such that -1 (ie 255) signifies the end of a single permutation and the end of the permutation-block
      //All "content"-bytes are non-negative
      var cur = in.readByte
      bytesRead+=1;
      while (cur != -1) {
        var perm = Vector.empty[Int]
        while (cur >= 0) {
          perm = perm :+ (cur.toInt)
          cur = in.readByte
          bytesRead+=1;
        } 
        // The key is the number of permutations stored so far, so a permutation's code is its
        // position in the header block.
        possiblePerms.update(possiblePerms.size, perm)
        cur = in.readByte; bytesRead+=1
      }
      // The code length follows the header as a 2-byte big-endian short, since DataInputStream reads
      // high byte first.
      permCodeLength = in.readShort
      bytesRead+=2;
      // Everything after the header and the short is packed codes; bytesRead must count every
      // consumed byte or this size is off.
      permArray = new Array[Byte]((fileSize-bytesRead).toInt)
      in.read(permArray)
    } finally in.close()
  }
  /**
   * From the compressed permutation data, read the n-th permutation and output it.
   * It relies on possiblePerms being initialized.
   * 
   * @param n Which permutation to read (the n-th one)
   * @return The n-th permutation
   */
  def accessPerm(n: Int) : Vector[Int] = {
    // Rejects n whose code would not end within permArray.
    if (permArray.size*8 < (n+1)*permCodeLength) {
      sys.error("Tried accessing permutation ("+n+") that doesn't exist.")
    }
    val ones = 255 //255 == 11111111 -- to set the the byte bits to 1
    //The start of the n-th perm-code is encoded after n*permCodeLength bits -- or at byte n*permCodeLength/8
    var index = n*permCodeLength/8
    //The bit is then located at bit (from the left) n*permCodeLength % 8
    val posWithin = n*permCodeLength%8
    
    //Now we need to read off bytes from the array and glue them together into one large byte (Java does not support anything longer than a long (or short))
    //In the case where posWithin+permCodeLength is less than 8 (ie the code stays within the first byte), this is equivalent to:
    // (2^(posWithin+N)-1) - (2^posWithin-1) & permCodeLength_index
    // ( 1111111111...|0..00 ) & ..0003210..
    var encodedPerm: Int = ((ones >> posWithin) & permArray(index)) >> math.max(0,8 - (posWithin+permCodeLength))
    
    //now we keep concatting the byte there and up to discindex
    var processedBits = 8-(posWithin) //posWithin bits have been discarded from the first byte!
    // Codes are packed most significant bit first across byte borders. Example: permCodeLength 5,
    // n 3 starts at bit 15, so index 1 and posWithin 7. One bit comes from byte 1, then 4 from the
    // top of byte 2.
    while (processedBits < permCodeLength) {
      index+=1;
      if (permCodeLength-processedBits>=8) { //in this case, just attach the full byte to encodedPerm
        // Masking with ones turns the signed byte into 0..255 so negative bytes don't spill sign
        // bits.
        encodedPerm = (encodedPerm << 8) + (permArray(index) & ones)
        processedBits+=8
      } else { //here there is less space to fill than we would need: still need to reduce bit from end..
        val bits = (permCodeLength-processedBits)
        // Only the top `bits` bits of this byte belong to the code.
        encodedPerm = (encodedPerm << bits) + ((permArray(index) & ones) >> (8-bits))
        processedBits += bits
      }
    }
    
    //The permutation is decoded via possiblePerms
    possiblePerms(encodedPerm)
  }
  /**
   * Meant to give back the ids of all nodes that are nonterminals and have an edge to n.
   * Currently returns a fixed placeholder list.
   * 
   * @param n Id of the node to look the neighborhood up
   * 
   * @return A list of node-ids which are connected to n.
   */
  def outNeighborhood(n: Int) : List[Int] = {
    List(1,2,3) //placeholder
  }
  def getGRep(n: Int) {
    
  }
  def internal() {
    
  }
  def outEdge() {
    
  }
  def getID() {
    
  }
}
