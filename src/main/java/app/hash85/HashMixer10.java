/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into deterministic
 * hashes, encoded strings, bucket groupings, chunk lists, scaled arrays and sorted mixes. Each
 * method copies the public state field into locals, runs its own fixed sequence of adds, XORs,
 * rotations and wrapping multiplies, and returns a freshly built result. Calls share nothing but
 * that field, so they can run in any order. Inputs are capped: arrays at 32 elements, text at 64
 * characters, matrices at 16 by 16, generated lists at 64 entries. Null inputs act as empty, and
 * the long hashes pack two 32-bit words into one long.
 */
package app.hash85;

import app.hash15.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers driven by a fixed integer state.
 */
public final class HashMixer10 {

  public final long key;
  /**
   * Every method reads this value at the start of each call, and none of them assigns it. Changing
   * it between calls therefore changes all later outputs. Apart from the external call in
   * mixWithScrambler, results depend only on this value and the arguments.
   */
  public int state = 814061;

  /**
   * Sets only key; state keeps its field initializer. Every newly constructed instance therefore
   * starts from the same state and gives the same results for the same inputs until state is
   * reassigned.
   */
  public HashMixer10() {
    key = 763861951L;
  }

  /**
   * Hashes at most the first 32 longs into one long. Each value is folded to 32 bits and fed into
   * the running hash and mix, and localState is replaced per element by the round's final term. A
   * null or empty array skips the loop and returns a value fixed by state alone.
   */
  public long mixLongs(long[] values) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862947;
    int mix = bitCount ^ 0x2d879fa3;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < limit; index++) {
      long value = values[index];
      // XORs the high half onto the low half so both halves reach the 32-bit word. For
      // 0x0000000100000002 the unsigned shift gives 1, the XOR gives 0x0000000100000003, and the
      // cast keeps 3.
      int folded = (int) (value ^ value >>> 32);
      int spread = localState ^ Integer.lowestOneBit(localState);
      int step = hash + folded;
      hash ^= step * 945;
      mix += step;
      // Two rounds feed hash and mix into spread and back, so each element's effect spreads across
      // both words before the do-while below.
      for (int i = 0; i < 2; i++) {
        spread += hash * mix;
        mix += spread ^ mix;
      }
      int remaining = 2;
      int term = spread - (mix - spread + (mix + mix) * 583);
      // The body runs exactly twice, with remaining at 2 and then 1. The test adds the live state
      // field, so the branch taken depends on state as well as on this element's term.
      do {
        if (this.state + term != remaining) {
          hash -= term ^ folded;
        } else {
          term ^= (term | hash) ^ term & 0x26;
        }
      } while (--remaining > 0);
      localState = term ^ mix - mix;
    }
    // Shift binds tighter than XOR and & tighter than ^, so this is (high << 32) ^ (hash &
    // 0xffffffffL). The high word is the rotated hash plus mix, XOR localState, computed in int
    // before widening. The mask stops hash's sign from spreading into the upper half, so the low
    // word is hash exactly.
    return (long) (Integer.rotateLeft(hash, 25) + mix ^ localState) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into one printable character each,
   * so the output length equals min(length, 64). Output position 0 comes from input position
   * length - 1. Because localState, hash and mix carry across characters, each output character
   * depends on its input character and on every character after it in the input.
   */
  public String encodeText(String text) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862420;
    int mix = reverse ^ 0x2d879d94;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // Reads the capped prefix backwards. For "abc", index 0 reads 'c' and index 2 reads 'a'.
      char value = input.charAt(length - 1 - index);
      int next = hash - (hash - localState - Integer.rotateLeft(localState, localState & 0x1f));
      int shift = mix & 0x1f;
      int step;
      // Signed comparison of a shifted value, so the branch can flip when the shift pushes a bit
      // into the sign position.
      if (localState << shift < next) {
        // The char widens to int before reverseBytes, so its 16-bit code lands in the top two
        // bytes. For 'A' (0x41) that gives 0x41000000.
        localState ^= (Integer.reverseBytes(value) ^ localState) - (next << shift);
        step = (mix | localState) ^ mix & 0x396;
      } else {
        step = this.state * localState + (Integer.reverse(next) ^ mix);
      }
      hash = next + step;
      mix -= (value | localState) ^ localState & 0x29 ^ (mix + hash) * 235;
      localState ^= Integer.rotateLeft(localState, localState & 0x1f);
      // Two rounds, each choosing by a signed comparison whether to fold state into mix or to fold
      // mix and hash into localState.
      for (int round = 2; round > 0; round--) {
        if (hash - localState > mix) {
          mix -= (mix ^ localState) + Integer.rotateRight(localState, hash & 0x1f);
        } else {
          localState += Integer.bitCount(localState) ^ localState ^ mix * hash;
        }
      }
      // Keeping six bits gives 0..63, and adding 32 maps that onto code points 32 (space) through
      // 95 (underscore), so every output character is printable ASCII. A masked value of 33
      // becomes 'A'.
      char encoded = (char) (((Integer.rotateLeft(hash, 19) + mix ^ localState) & 0x3f) + 32);
      builder.append(encoded);
    }
    return builder.toString();
  }

  /**
   * Sorts up to 32 ints into buckets 0..11 chosen by a running hash. Each bucket stores value ^
   * hash, using the hash already updated for that element, rather than the raw input. The
   * LinkedHashMap keeps buckets in order of first use, and each list keeps input order. A null or
   * empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByMod12(int[] values) {
    int localState = this.state;
    int hash = 0x2d879f8a ^ Integer.bitCount(localState);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groupBuckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int delta = hash - value;
      // The arithmetic right shift keeps delta's sign, so a negative delta adds a negative amount.
      // The shift distance comes from the old hash.
      hash = hash + (delta >> (hash & 0x1f)) - ((delta | this.state) ^ delta & 0xbf);
      localState = Integer.rotateLeft(localState, this.state & 0x1f) - (hash + value);
      // Clearing the sign bit makes the operand non-negative, so % 12 always gives 0..11. For
      // example, 0x8000000D masks to 13, and 13 % 12 is bucket 1.
      int bucket = ((Integer.rotateLeft(delta, 31) + hash ^ localState) & 0x7fffffff) % 12;
      List<Integer> group = groupBuckets.get(bucket);
      // Buckets are created lazily, so the map only holds keys that received at least one element,
      // and no list is ever empty.
      if (group == null) {
        group = new ArrayList<Integer>();
        groupBuckets.put(bucket, group);
      }
      group.add(value ^ hash);
    }
    return groupBuckets;
  }

  /**
   * Encodes the first 64 characters in forward order into one printable character each, so output
   * length is min(length, 64). The state carries forward, making each output character depend on
   * all earlier input characters.
   */
  public String shuffleText(String value) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862133;
    int mix = reverse ^ 0x2d879c75;
    String input = value == null ? "" : value;
    int length = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char character = input.charAt(index);
      // This addition is the only point where the character enters the state. hash and localState
      // pick it up from mix in the loop and assignment that follow.
      mix += localState * hash + character;
      int product = this.state * hash;
      Integer.reverseBytes(hash);
      for (int i = 0; i < 3; i++) {
        // Each of the three rounds sets hash to 2 * hash - mix, with int overflow wrapping.
        hash -= mix - hash;
      }
      // Subtraction and shift bind before XOR, so the second operand reduces to hash shifted
      // arithmetically right by the low five bits of state, added to product.
      localState = product + (product - product ^ hash >> (this.state & 0x1f));
      hash += hash - hash;
      // Same mapping as the other encoders: six bits plus 32 give a character between space and
      // underscore.
      char encoded = (char) (((Integer.rotateLeft(hash, 24) - mix ^ localState) & 0x3f) + 32);
      builder.append(encoded);
    }
    return builder.toString();
  }

  /**
   * Scans up to 32 candidates, advancing the hash state with each one, and compares a reduced
   * value with target. The loop does not stop at a hit, so the last matching index is returned.
   * The result is -1 when nothing matches or the array is null or empty. target is also XORed into
   * the starting localState, so the same candidates reduce differently for different targets.
   */
  public int findLastMatch(int[] candidates, int target) {
    int localState = this.state ^ target;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862907;
    int mix = bitCount ^ 0x2d879f7b;
    int limit = candidates == null ? 0 : Math.min(candidates.length, 32);
    int bestIndex = -1;
    for (int index = 0; index < limit; index++) {
      int candidate = candidates[index];
      int doubled = hash + hash;
      localState ^= mix + hash - doubled * 67;
      int step = mix - ((localState | localState) ^ localState & 0xea);
      mix = step - ((hash ^ step) - (localState - hash));
      // The rotated hash's low two bits pick one of four updates. The value 3 reaches the default
      // branch.
      switch (Integer.rotateRight(hash, mix & 0x1f) & 3) {
      case 0:
        mix ^= hash + candidate ^ ((this.state | localState) ^ localState & 0x362);
        break;
      case 1:
        mix -= localState - this.state - (localState ^ hash);
        break;
      case 2:
        hash += mix - mix ^ localState >> (this.state & 0x1f);
        break;
      default:
        // Resets mix to twice the hash as it stood at the top of this iteration, discarding the
        // mix computed just above.
        mix = doubled;
        break;
      }
      hash -= (this.state ^ hash) + ((candidate | localState) ^ localState & 0x153);
      int reduced = Integer.rotateLeft(hash, 13) ^ localState ^ mix;
      // On equality the index is overwritten rather than kept, which is why a later match replaces
      // an earlier one.
      if (reduced == target) {
        bestIndex = index;
      }
    }
    return bestIndex;
  }

  /**
   * Derives several mixed words from the two inputs and state, then runs Euclid's algorithm on the
   * absolute inputs, each raised by a mixed byte plus one. The resulting gcd is XORed with the
   * mixed words to form the result.
   */
  public long gcdMix(int leftValue, int rightValue) {
    int mixed = leftValue ^ rightValue ^ this.state;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hash = 763862140;
    int folded = (reverseBytes ^ 0x2d879c7c) + Integer.rotateRight(mixed, this.state & 0x1f);
    int mix = mixed - (mixed ^ 0x2d879c7c);
    // Three rounds alternately rotate mix by state and fold it into hash, with wrapping
    // multiplication.
    for (int i = 0; i < 3; i++) {
      mix += Integer.rotateLeft(mix, this.state & 0x1f) - (hash - mix);
      hash -= (mix + hash) * 959;
    }
    int spread = hash + ((hash + mix) * 861 + (this.state + hash));
    int term = mix + (folded & 0x135 ^ (folded | mix));
    int product = (spread + leftValue) * 507 ^ (term + term) * 43;
    // Four rounds square spread, each round feeding in product squared. The multiplications wrap,
    // so spread stays an arbitrary int rather than growing.
    for (int round = 4; round > 0; round--) {
      int squared = spread ^ (spread + spread ^ product * product);
      spread = squared * squared;
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding a
    // byte from 0..255 plus 1 makes both operands at least 1, so the first modulo never divides by
    // zero.
    long gcdValue = Math.abs((long) leftValue) + (term & 0xff) + 1L;
    long gcdModulus = Math.abs((long) rightValue) + (spread & 0xff) + 1L;
    // Each pass replaces the pair (a, b) with (b, a % b) until b is 0, leaving the gcd in
    // gcdValue. For leftValue 10 with term & 0xff = 5 and rightValue -4 with spread & 0xff = 3,
    // the pair starts at (16, 8), becomes (8, 0), and the gcd is 8.
    while (gcdModulus != 0) {
      long nextValue = gcdValue % gcdModulus;
      gcdValue = gcdModulus;
      gcdModulus = nextValue;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix sets all upper
    // 32 bits of the result.
    return gcdValue ^ (term ^ Integer.rotateLeft(spread, 15) ^ product);
  }

  /**
   * Splits the first 64 characters into chunks, reading them from last to first. Concatenating the
   * returned chunks therefore gives that prefix reversed. A running hash decides after each
   * character whether the current chunk ends. Null or empty text returns a zero-length array.
   */
  public String[] splitChunks(String value) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862683;
    int mix = reverse ^ 0x2d879e9b;
    String input = value == null ? "" : value;
    int length = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Characters are appended in reverse order. For "abc" the builder receives 'c', then 'b',
      // then 'a'.
      char character = input.charAt(length - 1 - i);
      int result = mix ^ (mix + localState) * 817;
      // Three rounds fold result and hash into localState, using the result computed just before
      // the loop.
      for (int j = 0; j < 3; j++) {
        localState ^= (result ^ localState) + (hash - result);
      }
      mix = result & 0x197 ^ (result | hash);
      localState += hash ^ hash;
      for (int round = 3; round > 0; round--) {
        int step = hash ^ mix + mix - (localState ^ localState);
        hash = step - (Integer.reverseBytes(step) ^ localState);
      }
      current.append(character);
      // A chunk ends after the current character when the token's low two bits are both zero.
      // Because the character is appended first, every chunk holds at least one character.
      if (((Integer.rotateLeft(hash, 22) - mix ^ localState) & 3) == 0) {
        chunks.add(current.toString());
        current.setLength(0);
      }
    }
    // Flushes the trailing characters that no boundary closed. Since empty builders are skipped,
    // the array never contains an empty string.
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Produces one output byte for each of the first 32 input bytes, seeded by salt XOR state. seed
   * and hash carry across iterations while id stays fixed, so output byte i depends on input bytes
   * 0 through i. A null array gives an empty result.
   */
  public byte[] mixBytes(byte[] values, int salt) {
    int hash = salt ^ this.state;
    int bitCount = Integer.bitCount(hash);
    int seed = 763862282;
    int id = bitCount ^ 0x2d879d0a;
    int length = values == null ? 0 : Math.min(values.length, 32);
    byte[] output = new byte[length];
    for (int index = 0; index < length; index++) {
      byte current = values[index];
      int idShift = id & 0x1f;
      // The byte is sign-extended to int before masking, so only its low five bits choose the
      // shift. A byte of -1 gives 31.
      int byteShift = current & 0x1f;
      int step = hash + ((seed >>> idShift) - (id << byteShift));
      seed ^= Integer.rotateRight(id, idShift) - (seed - step);
      hash = Integer.rotateLeft(step, byteShift);
      // Passes run with round at 2, 1 and 0. In the last pass hash * round is 0, so that branch
      // depends only on whether id is negative.
      for (int round = 2; round >= 0; round--) {
        if (hash * round > id) {
          seed = id + current;
        } else {
          hash -= (seed ^ hash) + (this.state + seed) * 779;
        }
      }
      // The cast keeps only the low 8 bits of the mixed int.
      output[index] = (byte) (Integer.rotateLeft(seed, 13) - id ^ hash);
    }
    return output;
  }

  /**
   * Sorts up to 32 ints into buckets 0..6 in first-use order, storing value ^ mix with mix as
   * updated for that element. Null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByMod7(int[] values) {
    int reverse = Integer.reverse(this.state);
    int hash = 763862775;
    int mix = reverse ^ 0x2d879ef7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groupBuckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int delta = mix - value;
      // Multiplication binds before &, so the low two bits of hash * value choose the branch. The
      // values 0 and 1 have their own cases, and 2 and 3 share the default.
      switch (hash * value & 3) {
      case 0:
        hash += (this.state | delta) ^ delta & 0x14b;
        break;
      case 1:
        mix = (this.state | delta) ^ delta & 0x280;
        break;
      default:
        delta += (mix | mix) ^ mix & 0x272;
        break;
      }
      int spread = hash ^ Integer.rotateRight(mix, this.state & 0x1f) - (delta >> (mix & 0x1f));
      // Three rounds with round at 2, 1, 0. The round number is added into both factors, so each
      // pass mixes differently even when delta and spread repeat.
      for (int round = 2; round >= 0; round--) {
        delta -= mix << (spread & 0x1f);
        spread = (spread + round) * 609 ^ (delta + round) * 783;
      }
      int term = delta + (Integer.lowestOneBit(value) ^ mix ^ spread + delta);
      hash = spread + term;
      // Masking the sign bit before % 7 keeps the bucket in 0..6.
      int bucket = ((term ^ Integer.rotateLeft(hash, 16) ^ mix) & 0x7fffffff) % 7;
      List<Integer> group = groupBuckets.get(bucket);
      if (group == null) {
        group = new ArrayList<Integer>();
        groupBuckets.put(bucket, group);
      }
      group.add(value ^ mix);
    }
    return groupBuckets;
  }

  /**
   * Mixes the pair with state into a key and a term, then XORs them with the gcd of two offset
   * absolute inputs. The second operand's offset is fixed rather than mixed.
   */
  public long mixIntPair(int firstValue, int secondValue) {
    int mix = firstValue ^ secondValue ^ this.state;
    int hash = Integer.bitCount(mix) ^ 0x2d879e56;
    int localKey = mix + (mix + firstValue);
    Integer.reverseBytes(localKey);
    // Four rounds add a constant derived from state and subtract hash rotated by the key's current
    // low five bits. Each round's rotation therefore depends on the previous round.
    for (int round = 0; round < 4; round++) {
      localKey += (this.state ^ 0x2d879e56) - Integer.rotateRight(hash, localKey & 0x1f);
    }
    int localState = this.state;
    int shifted = (localKey >> (localKey & 0x1f)) - 763862614 * localState;
    int spread = shifted ^ ((shifted + 763862614) * 673 ^ 763862614 * localKey);
    int term = spread + ((spread | localState) ^ spread & 0x19c) - (localKey - localState);
    // The first operand is |firstValue| plus a key byte plus one, which is at least 1. Widening
    // before abs avoids overflow at Integer.MIN_VALUE.
    long gcdValue = Math.abs((long) firstValue) + (localKey & 0xff) + 1L;
    // The offset here is the constant 86, so the modulus starts at |secondValue| + 87. For
    // secondValue 0 that is 87, and the returned gcd then divides 87.
    long gcdModulus = Math.abs((long) secondValue) + 86 + 1L;
    while (gcdModulus != 0) {
      long nextValue = gcdValue % gcdModulus;
      gcdValue = gcdModulus;
      gcdModulus = nextValue;
    }
    return gcdValue ^ (localKey ^ Integer.rotateLeft(763862614, 31) ^ term);
  }

  /**
   * Copies each entry into a new LinkedHashMap in the source map's iteration order, renaming the
   * key to prefix + original key + a hex suffix. hash carries from one entry to the next, so an
   * entry's suffix depends on the entries iterated before it. A null map gives an empty map, and a
   * null prefix acts as empty.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> values, String prefix) {
    int hash = this.state;
    int localState = 0x2d879e99 ^ Integer.reverse(hash);
    Map<String, String> output = new LinkedHashMap<String, String>();
    if (values == null) {
      return output;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      // String.valueOf turns a null key into the text "null", so such a key is renamed rather than
      // rejected. Its hashCode then feeds the mix like any other key.
      String key1 = String.valueOf(entry.getKey());
      int hashed = key1.hashCode();
      int mix = (hash | hashed) ^ hash & 0x3b8;
      for (int round = 2; round >= 0; round--) {
        // With round at 0, hash * round is 0, which is at most 29, so the last of the three passes
        // always takes this branch.
        if (hash * round <= 29) {
          hash -= Integer.rotateLeft(mix, localState & 0x1f) + (mix - hashed);
        } else {
          mix -= Integer.rotateRight(hash, hash & 0x1f) - Integer.rotateLeft(mix, round & 0x1f);
        }
      }
      int step = hash + (Integer.highestOneBit(hashed) ^ hash);
      hash = step + (Integer.rotateLeft(mix, step & 0x1f) + (localState + step) * 151);
      // Integer.toHexString writes the suffix as unsigned lower-case hex of 1 to 8 digits. If two
      // renamed keys come out equal, the later put replaces the earlier value, and the output is
      // smaller than the input.
      String newKey = safePrefix
          + key1
          + Integer.toHexString(Integer.rotateLeft(mix, 4) - localState ^ hash);
      // Values are copied as text, with a null value stored as "null".
      output.put(newKey, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Mixes two ints and state into a single int through one selector-driven branch, with no loops.
   */
  public int mixTwoInts(int firstValue, int secondValue) {
    int mix = secondValue ^ firstValue ^ this.state;
    int id = Integer.reverseBytes(mix) ^ 0x2d879e76;
    int tempState = mix - (id + 763862646 ^ (mix ^ id));
    int localState = this.state;
    int selection = 763862646 + ((tempState >>> (tempState & 0x1f)) - (tempState << (id & 0x1f)))
        ^ tempState * localState;
    // The low two bits of the byte-reversed state XOR selection pick a branch. Case 1 leaves id
    // and tempState as they are, so the return uses them unchanged.
    switch ((Integer.reverseBytes(localState) ^ selection) & 3) {
    case 0:
      id = tempState >> (firstValue & 0x1f);
      break;
    case 1:
      Integer.bitCount(this.state);
      break;
    default:
      tempState ^= (selection << (firstValue & 0x1f)) - (tempState - tempState);
      break;
    }
    // Multiplication and rotation happen in int and wrap. The rotated product is then XORed with
    // tempState and id.
    return Integer.rotateLeft((firstValue + tempState) * 693, 21) ^ tempState ^ id;
  }

  /**
   * Returns running totals over the first 32 ints. Each element's packed 64-bit word is subtracted
   * from an accumulator that starts at 0, and the accumulator is stored after every step.
   */
  public long[] prefixHashes(int[] values) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int hash = 763862611;
    int id = reverse ^ 0x2d879e53;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] output = new long[limit];
    long accumulator = 0L;
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      // Four rounds with j from 4 down to 1. j enters hash, so each round's subtraction differs
      // even when the other words repeat.
      for (int j = 4; j > 0; j--) {
        mix -= hash + value + hash * mix;
        hash -= Integer.rotateRight(hash, hash & 0x1f) ^ hash - j;
      }
      for (int k = 0; k < 3; k++) {
        mix = (id | value) ^ id & 0x2af;
        hash -= mix * id + (Integer.bitCount(id) ^ hash);
      }
      int step = id - Integer.rotateRight(hash, this.state & 0x1f);
      mix += (value ^ step) - (step - hash);
      hash -= Integer.rotateRight(mix, this.state & 0x1f) + (hash ^ hash);
      id = step ^ (hash + mix) * 463;
      // Entry i holds the accumulator after i + 1 elements. As a result output[0] is minus the
      // first packed word, and output[i - 1] - output[i] recovers the word for element i.
      accumulator -= (long) (Integer.rotateLeft(hash, 3) + id ^ mix) << 32 ^ hash & 0xffffffffL;
      output[index] = accumulator;
    }
    return output;
  }

  /**
   * Like findLastMatch but with its own mixing. It returns the last index among the first 32 whose
   * reduced value equals target, or -1. target is XORed into the starting mix.
   */
  public int findLastMatchAlt(int[] values, int target) {
    int mix = this.state ^ target;
    int reverse = Integer.reverse(mix);
    int id = 763862520;
    int hash = reverse ^ 0x2d879df8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int matchIndex = -1;
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int mixKey = id ^ hash - id - Integer.rotateLeft(hash, this.state & 0x1f);
      // The sum is multiplied in int, so overflow can make the product smaller than value. The
      // branch therefore depends on wraparound as well as magnitude.
      if ((mixKey + value) * 51 <= value) {
        mix = (mix + mixKey) * 945 ^ (hash + value) * 593;
        hash ^= mixKey - value ^ mix * value;
      } else {
        mix += mix - this.state - (hash - value);
      }
      // The loop body runs once, with round at 1.
      for (int round = 1; round > 0; round--) {
        int step = hash ^ (Integer.lowestOneBit(this.state) ^ mixKey);
        hash = step - ((mixKey | step) ^ mixKey & 0x1ac ^ mix >> (mix & 0x1f));
      }
      // hash occurs three times in the XOR, and two of them cancel, leaving hash ^ mixKey ^
      // lowestOneBit(mix).
      hash ^= hash ^ mixKey ^ (Integer.lowestOneBit(mix) ^ hash);
      id = mixKey - hash * mixKey - Integer.rotateRight(hash, value & 0x1f);
      // Rotation by 29 followed by XOR with mix and hash gives the value compared with target.
      int reduced = Integer.rotateLeft(id, 29) ^ mix ^ hash;
      if (reduced == target) {
        matchIndex = index;
      }
    }
    return matchIndex;
  }

  /**
   * Builds four terms from the inputs and state, folds them into mix, then XORs a derived result
   * with the gcd of the two absolute inputs, each offset by a mixed byte plus one.
   */
  public long pairGcd(int firstValue, int secondValue) {
    int[] terms = new int[4];
    int mix = firstValue ^ secondValue ^ this.state;
    int hash = Integer.bitCount(mix) ^ 0x2d879dd9;
    int spread = hash ^ (hash >> 25 ^ (Integer.reverse(hash) ^ mix));
    // Only the low five bits of firstValue set the shift, so firstValue 1 and 33 shift the
    // constant by the same amount.
    terms[0] = 763862489 >> (firstValue & 0x1f);
    int localState = this.state;
    terms[1] = spread * localState;
    terms[2] = Integer.rotateRight(spread, localState & 0x1f);
    terms[3] = 763862489 - this.state;
    // Each term is subtracted from spread and XORed into mix in turn. XOR order does not matter
    // here, because spread stays fixed throughout the loop.
    for (int j = 0; j < 4; j++) {
      mix ^= spread - terms[j];
    }
    int step = mix - spread * firstValue;
    int offset = spread - 763862489;
    int result = step + ((Integer.highestOneBit(offset) ^ spread) - (step + spread) * 791);
    // Both operands are at least 1 after the +1 offsets, and the long widening keeps Math.abs
    // valid for Integer.MIN_VALUE.
    long mixed = Math.abs((long) firstValue) + (result & 0xff) + 1L;
    long divisor = Math.abs((long) secondValue) + (offset & 0xff) + 1L;
    while (divisor != 0) {
      long nextValue = mixed % divisor;
      mixed = divisor;
      divisor = nextValue;
    }
    // Addition binds before XOR, so result is XORed with (rotated offset + spread). That int is
    // sign-extended before the final XOR with the gcd.
    return mixed ^ (result ^ Integer.rotateLeft(offset, 3) + spread);
  }

  /**
   * Renames each key to prefix + key + hex suffix in a new LinkedHashMap. localState and hash
   * carry across entries, so a suffix depends on iteration order. The key's hashCode enters only
   * through its lowest set bit. A null map returns empty, and a null prefix acts as empty.
   */
  public Map<String, String> rehashMapEntries(Map<String, String> values, String prefix) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862449;
    int id = reverse ^ 0x2d879db1;
    Map<String, String> output = new LinkedHashMap<String, String>();
    if (values == null) {
      return output;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key1 = String.valueOf(entry.getKey());
      int hashed = key1.hashCode();
      int mix = hash + (id ^ localState);
      int mix2 = localState + (localState + localState);
      // Two rounds compare mix ^ id with mix2 and update one of the two words. The second round
      // sees the first round's change.
      for (int round = 2; round > 0; round--) {
        if ((mix ^ id) > mix2) {
          mix2 = (mix2 ^ hashed) - (id >> (this.state & 0x1f));
        } else {
          mix += Integer.rotateRight(mix, mix2 & 0x1f) + (this.state ^ id);
        }
      }
      localState = mix2 ^ mix + mix - (id + mix2) * 497;
      int product = id * localState;
      // The key's hash contributes only Integer.lowestOneBit(hashed), so keys whose hash codes
      // share the same lowest set bit feed the same amount here.
      hash = product + (Integer.lowestOneBit(hashed) ^ product);
      String newKey = safePrefix + key1
          + Integer.toHexString(Integer.rotateLeft(hash, 12) + id ^ localState);
      output.put(newKey, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Renames each key in the same way as the other map methods, with salt and localState carrying
   * across entries. The key's hash code steers a rotation and the update of localState. A null map
   * returns empty, and a null prefix acts as empty.
   */
  public Map<String, String> hashMapEntries(Map<String, String> values, String prefix) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862114;
    int salt = bitCount ^ 0x2d879c62;
    Map<String, String> output = new LinkedHashMap<String, String>();
    if (values == null) {
      return output;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key1 = String.valueOf(entry.getKey());
      int hashed = key1.hashCode();
      int id = hash - (Integer.lowestOneBit(this.state) ^ hash);
      int mix = id - (id + localState) * 453;
      // The inner subtraction binds first, so salt loses (rotated salt minus mix rotated by
      // localState).
      int step = salt - (Integer.rotateRight(salt, this.state & 0x1f)
          - Integer.rotateRight(mix, localState & 0x1f));
      salt = step + (localState + step) * 221;
      localState = Integer.rotateRight(salt, hashed & 0x1f) - (mix + salt);
      // bitCount is 0..32, so the XOR changes only mix's low six bits, and the signed comparison
      // decides which words get updated.
      if ((Integer.bitCount(salt) ^ mix) >= mix) {
        localState = (localState + salt) * 861 ^ this.state * mix;
        mix += Integer.rotateRight(mix, salt & 0x1f);
      } else {
        salt ^= localState >> (localState & 0x1f);
      }
      hash = mix ^ (mix + localState ^ Integer.rotateLeft(localState, localState & 0x1f));
      String newKey = safePrefix + key1
          + Integer.toHexString(Integer.rotateLeft(hash, 19) + salt ^ localState);
      output.put(newKey, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Splits the first 64 characters into chunks in forward order, so concatenating the result gives
   * that prefix back unchanged. A running state decides after each character whether the chunk
   * ends. Null or empty text gives an empty list.
   */
  public List<String> encodeReverse(String text) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862464;
    int mix = reverse ^ 0x2d879dc0;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    List<String> output = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(index);
      int step = mix - (Integer.rotateRight(hash, this.state & 0x1f) ^ localState - localState);
      int product = hash ^ step * value;
      int spread = product - (product + product);
      // Four rounds rebuild localState from step and spread. Those stay fixed in the loop, so only
      // localState's own feedback changes between rounds.
      for (int j = 0; j < 4; j++) {
        localState = (Integer.highestOneBit(step) ^ spread) + localState * step - step * step;
      }
      int[] temp = new int[3];
      hash = spread * step - (spread >>> (this.state & 0x1f));
      temp[0] = hash - hash;
      int doubled = localState + localState;
      temp[1] = doubled * 545;
      temp[2] = (hash | value) ^ hash & 0x27b;
      for (int j = 0; j < 3; j++) {
        step = temp[j] ^ localState ^ doubled;
      }
      mix = step ^ step - this.state;
      current.append(value);
      // & 5 tests bits 0 and 2, so a boundary needs both clear. A token ending in binary 010 ends
      // the chunk, while one ending in 001 or 100 does not.
      if (((Integer.rotateLeft(hash, 28) + mix ^ localState) & 5) == 0) {
        output.add(current.toString());
        current.setLength(0);
      }
    }
    // Adds the unclosed remainder, so no returned string is empty.
    if (current.length() > 0) {
      output.add(current.toString());
    }
    return output;
  }

  /**
   * Mixes two ints and state into one int through three conditional rounds and a final pair of
   * rotations.
   */
  public int combinePair(int firstValue, int secondValue) {
    int mix = secondValue ^ firstValue ^ this.state;
    int hash = Integer.bitCount(mix) ^ 0x2d879ee0;
    int shift = hash & 0x1f;
    // The unsigned shift by hash's own low five bits is subtracted from a constant to seed base.
    int base = 763862752 - (hash >>> shift);
    int spread = base ^ (Integer.lowestOneBit(base) ^ mix) + (firstValue ^ base);
    for (int round = 3; round > 0; round--) {
      // Rounds run with round at 3, 2, 1. Each compares spread, rotated right by the round, with
      // the round number as signed ints.
      if (Integer.rotateRight(spread, round & 0x1f) < round) {
        mix += hash + mix ^ spread + hash;
      } else {
        mix ^= (this.state + spread) * 847;
      }
    }
    int rotated = Integer.rotateLeft(spread + hash ^ (mix + hash) * 585, shift);
    // Addition binds before XOR, so rotated is XORed with (the rotated value plus hash).
    return rotated ^ Integer.rotateLeft(Integer.lowestOneBit(hash) ^ rotated, 30) + hash;
  }

  /**
   * Encodes the first 64 characters from last to first into printable characters, one per input
   * character. Output length is min(length, 64), and output position 0 comes from the last input
   * character.
   */
  public String encodeBackward(String text) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862422;
    int mix = bitCount ^ 0x2d879d96;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(length - 1 - index);
      // Integer.reverse moves the char's 16 bits into the top half of the word, so 'A' (0x41)
      // becomes 0x82000000.
      int spread = localState ^ Integer.reverse(value);
      int step = mix - Integer.rotateLeft(hash, mix & 0x1f);
      for (int round = 4; round > 0; round--) {
        // Four rounds use an unsigned shift, so a negative hash compares as a large positive
        // number.
        if (hash >>> (round & 0x1f) > round) {
          spread += hash - step + (Integer.highestOneBit(value) ^ step);
        } else {
          step += hash + step;
        }
      }
      if (step + step < spread) {
        int rotated = Integer.rotateRight(hash, value & 0x1f) ^ (this.state + spread) * 681;
        int shift = spread & 0x1f;
        step = rotated - (Integer.rotateLeft(hash, shift) + Integer.rotateRight(spread, shift));
      } else {
        spread += this.state ^ step;
      }
      hash = Integer.rotateLeft(step, value & 0x1f) - (step - this.state);
      mix = hash - value;
      localState = spread - (((value | mix) ^ mix & 0x161) + ((spread | mix) ^ spread & 0x63));
      // Six masked bits plus 32 give a character from space through underscore.
      char encoded = (char) (((Integer.rotateLeft(hash, 10) - mix ^ localState) & 0x3f) + 32);
      builder.append(encoded);
    }
    return builder.toString();
  }

  /**
   * Runs value through IntHasher.mixSingle on a fresh IntHasher, then mixes that result with
   * state. The output therefore depends on both that hasher and state.
   */
  public int mixWithScrambler(int value) {
    int hash = new IntHasher().mixSingle(value);
    int mix = this.state ^ hash;
    int reverseBytes = Integer.reverseBytes(mix);
    int result = 763861999;
    int mixed = reverseBytes ^ 0x2d879bef;
    // The low two bits of the hasher result pick the branch. In case 2 result keeps its starting
    // constant and only mixed changes.
    switch ((0x2d879bef ^ hash) & 3) {
    case 0:
      result = 0x2d879bef ^ (mix ^ mixed);
      break;
    case 1:
      result = 0x2d879bef ^ Integer.rotateLeft(mixed, this.state & 0x1f);
      break;
    case 2:
      mixed ^= Integer.lowestOneBit(763861999) ^ mix;
      break;
    default:
      result = 763861999 - hash;
      break;
    }
    int step = mix ^ mixed * hash - ((result | hash) ^ result & 0x2e5);
    int spread = result + ((Integer.reverseBytes(step) ^ step) - Integer.rotateLeft(result, this.state & 0x1f));
    // Two rounds, each folding step and hash into spread, then rotating mixed by spread into step.
    for (int round = 0; round < 2; round++) {
      spread ^= (step + hash) * 989;
      step ^= Integer.rotateLeft(mixed, spread & 0x1f);
    }
    int term = (step ^ mixed) - Integer.rotateLeft(spread, mixed & 0x1f);
    // Shifts and additions bind before XOR. The return combines the shifted and rotated term, a
    // multiple of mixed, and the rotated spread minus mixed.
    return (term >>> (hash & 0x1f) ^ Integer.rotateRight(term, term & 0x1f))
        + ((mixed + mixed) * 887 - (mixed + spread))
        ^ Integer.rotateLeft(spread, 10) - mixed;
  }

  /**
   * Hashes up to the first 32 longs into one packed long. Each long is folded to 32 bits and
   * drives hash and mix, while localState is rebuilt from hash each element. A null or empty array
   * returns a value fixed by state alone.
   */
  public long foldLongs(long[] values) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862815;
    int mix = bitCount ^ 0x2d879f1f;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < limit; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      // Three passes with round at 2, 1, 0. The branch compares localState ^ round with mix as
      // signed ints.
      for (int round = 2; round >= 0; round--) {
        if ((localState ^ round) <= mix) {
          hash -= localState - mix;
        } else {
          int shift = round & 0x1f;
          mix += Integer.rotateRight(localState, shift) + (localState << shift);
        }
      }
      mix = hash * folded ^ mix - folded;
      // Four rounds use a ternary. The product (localState + localState) * 655 wraps, so either
      // subtraction can be chosen no matter how large localState is.
      for (int x = 4; x > 0; x--) {
        hash -= (localState + localState) * 655 < x
            ? (mix + localState) * 969 - (hash << (localState & 0x1f))
            : hash - x + (hash - this.state);
      }
      int term = hash - ((Integer.reverseBytes(hash) ^ localState) + (Integer.highestOneBit(folded) ^ localState));
      hash = (localState | localState) ^ localState & 0x8b
          ^ (Integer.bitCount(localState) ^ localState ^ term) - (localState << (localState & 0x1f));
    }
    // Packs the rotated hash minus mix, XOR localState, into the high word and hash into the low
    // word, using the same shift-then-mask layout as mixLongs.
    return (long) (Integer.rotateLeft(hash, 20) - mix ^ localState) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Generates min(64, max(0, count)) longs, so negative counts give an empty list. The full count
   * is still XORed into the seed, so counts 64 and 100 both give 64 entries but with different
   * values.
   */
  public List<Long> generateLongs(int count) {
    int key1 = this.state ^ count;
    int bitCount = Integer.bitCount(key1);
    int hash = 763862297;
    int localState = bitCount ^ 0x2d879d19;
    List<Long> output = new ArrayList<Long>();
    int total = Math.min(64, Math.max(0, count));
    for (int index = 0; index < total; index++) {
      // Counts down from total - 1 to 0 across iterations.
      int value = total - 1 - index;
      int sum = localState + hash;
      for (int i = 0; i < 2; i++) {
        key1 = Integer.rotateLeft(key1, hash & 0x1f);
      }
      // Subtraction binds before &, so the low two bits of hash - key1 pick the case. A result of
      // 0 reaches the default and changes nothing this round.
      switch (hash - key1 & 3) {
      case 1:
        localState -= (key1 >> (hash & 0x1f)) - (key1 ^ value);
        break;
      case 2:
        localState = sum * 99 + (localState - key1);
        break;
      case 3:
        hash = localState - hash + ((hash | value) ^ hash & 0x271);
        break;
      default:
        break;
      }
      int product = this.state * hash;
      key1 = (Integer.lowestOneBit(value) ^ hash) - Integer.rotateLeft(localState, product & 0x1f);
      hash ^= key1 + hash ^ key1 * localState;
      // The high word comes from the rotated hash, localState and key1, and the low word is hash
      // masked to 32 unsigned bits.
      long generated = (long) (Integer.rotateLeft(hash, 10) + localState ^ key1) << 32
          ^ hash & 0xffffffffL;
      output.add(generated);
    }
    return output;
  }

  /**
   * Splits the first 64 characters, read from last to first, into tokens. Concatenating them gives
   * that prefix reversed. A token ends after a character when bits 0 and 2 of the mixed value are
   * both clear. Null or empty text returns a zero-length array.
   */
  public String[] splitTokens(String text) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862744;
    int hash2 = reverse ^ 0x2d879ed8;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    List<String> output = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(length - 1 - index);
      // Three rounds with j at 2, 1, 0. Integer.bitCount(j) is 1, 1 and 0, so the last round XORs
      // in one bit less.
      for (int j = 2; j >= 0; j--) {
        hash2 += (hash ^ localState) + ((hash | hash2) ^ hash & 0x36d);
        hash ^= (this.state ^ hash) + (Integer.bitCount(j) ^ hash);
      }
      // The unsigned shift by hash2's own low five bits is subtracted from hash2.
      int step = hash2 - (hash2 >>> (hash2 & 0x1f));
      hash ^= step - hash ^ hash * localState;
      hash2 = step + (step * hash - (hash + localState) * 879);
      current.append(value);
      int token = Integer.rotateLeft(hash, 3) + hash2 ^ localState;
      if ((token & 5) == 0) {
        output.add(current.toString());
        current.setLength(0);
      }
    }
    if (current.length() > 0) {
      output.add(current.toString());
    }
    return output.toArray(new String[output.size()]);
  }

  /**
   * Generates min(64, max(0, count)) longs seeded by state XOR count. Each entry's high word comes
   * from the constant, seeded and hash, while the low word is the same constant in every entry.
   */
  public List<Long> generateLongsFixed(int count) {
    int seeded = this.state ^ count;
    int hash = Integer.bitCount(seeded) ^ 0x2d879c4b;
    List<Long> output = new ArrayList<Long>();
    int total = Math.min(64, Math.max(0, count));
    for (int index = 0; index < total; index++) {
      int value = total - 1 - index;
      int localState = this.state;
      int product = seeded ^ seeded * localState;
      // Builds step from product and the constant, then adds a fixed offset. The selector below
      // can replace or adjust it.
      int step = (product ^ (0x2d879c4b ^ product ^ ((product | 0x2d879c4b) ^ product & 0x1aa))) + 1527724182;
      // The two-bit selector comes from hash alone. Only the default case changes hash, so until
      // it runs hash keeps its starting value and the same case repeats.
      switch ((hash ^ 0x2d879c4b) & 3) {
      case 0:
        step = hash - step + Integer.rotateRight(hash, 11);
        break;
      case 1:
        step += value * hash;
        break;
      case 2:
        step = Integer.rotateLeft(hash, localState & 0x1f) ^ value + hash;
        break;
      default:
        hash ^= step + step;
        break;
      }
      seeded = step ^ hash;
      // Shift binds before XOR and & before ^. So the high word is rotateLeft(constant, 22) ^
      // seeded ^ hash, and the low word is the constant masked to 32 bits.
      long generated = (long) (Integer.rotateLeft(763862091, 22) ^ seeded ^ hash) << 32
          ^ 763862091 & 0xffffffffL;
      output.add(generated);
    }
    return output;
  }

  /**
   * Encodes the first 64 characters in forward order into printable characters, one per input,
   * with state carried so each output depends on all earlier inputs.
   */
  public String encodeSimple(String text) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862339;
    int mix = reverseBytes ^ 0x2d879d43;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(index);
      // Subtraction binds before XOR, so step is hash ^ (hash - mix).
      int step = hash ^ hash - mix;
      hash = step + ((Integer.bitCount(localState) ^ mix) + (value + step));
      localState -= (this.state ^ mix) - (Integer.reverse(localState) ^ hash);
      // Four rounds alternately subtract localState squared from hash and rebuild localState from
      // hash and state.
      for (int j = 4; j > 0; j--) {
        hash -= localState * localState;
        localState = (hash + this.state) * 589 - (hash >>> (this.state & 0x1f));
      }
      char encoded = (char) (((Integer.rotateLeft(hash, 7) + mix ^ localState) & 0x3f) + 32);
      builder.append(encoded);
    }
    return builder.toString();
  }

  /**
   * Sorts the first 32 ints into buckets 0..5, reading them from last to first. Each bucket's list
   * is therefore in reverse input order. Each entry stores value ^ salt, using salt as updated for
   * that element.
   */
  public Map<Integer, List<Integer>> groupIntsByMod6(int[] values) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862488;
    int salt = bitCount ^ 0x2d879dd8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groupBuckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int index = 0; index < limit; index++) {
      // Uses limit - 1 - index, so with 40 inputs it reads index 31 down to 0, and elements beyond
      // the first 32 are never read.
      int value = values[limit - 1 - index];
      int step = hash + (Integer.rotateLeft(localState, salt & 0x1f) ^ salt >>> (hash & 0x1f));
      int shift = value & 0x1f;
      salt -= (salt << shift) + (step - this.state);
      int product = salt * this.state;
      hash = step ^ ((this.state | salt) ^ salt & 0x29f) + ((salt | step) ^ salt & 0x279);
      // The low two bits of product ^ value pick one of four updates, and 3 reaches the default.
      switch ((product ^ value) & 3) {
      case 0:
        product -= Integer.rotateLeft(hash, shift) ^ (Integer.highestOneBit(salt) ^ product);
        break;
      case 1:
        salt += (salt | product) ^ salt & 0x265;
        break;
      case 2:
        hash += product - salt ^ (Integer.reverse(product) ^ salt);
        break;
      default:
        hash += product + hash;
        break;
      }
      localState = product - (((salt | salt) ^ salt & 0xbe) - product * product);
      // Masking clears the sign bit so % 6 stays within 0..5.
      int bucket = ((Integer.rotateLeft(hash, 9) ^ localState ^ salt) & 0x7fffffff) % 6;
      List<Integer> group = groupBuckets.get(bucket);
      if (group == null) {
        group = new ArrayList<Integer>();
        groupBuckets.put(bucket, group);
      }
      group.add(value ^ salt);
    }
    return groupBuckets;
  }

  /**
   * Counts into ten buckets while reading the first 64 characters from last to first. Each
   * character adds 1 to 4 to one bucket, so the bucket total lies between length and 4 * length
   * for the capped length. Null or empty text returns ten zeros.
   */
  public int[] countCharBuckets(String text) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862502;
    int mix = reverse ^ 0x2d879de6;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    int[] buckets = new int[10];
    for (int index = 0; index < length; index++) {
      char ch = input.charAt(length - 1 - index);
      int step = mix ^ mix >>> (ch & 0x1f);
      hash ^= step ^ step;
      int spread = step + ((Integer.highestOneBit(this.state) ^ step) - (Integer.bitCount(hash) ^ step));
      // Wrapping multiplication means the sign of spread * localState can differ from the sign of
      // its factors.
      if (spread * localState > localState) {
        mix = localState >>> (spread & 0x1f);
        localState = Integer.reverseBytes(mix) ^ hash;
      } else {
        mix = spread - (spread - localState + (spread + ch));
      }
      if (hash - hash >= 7) {
        hash -= ch * localState ^ hash >>> (mix & 0x1f);
      } else {
        mix ^= hash * localState;
      }
      // The masked value % 10 picks bucket 0..9, and (mix & 3) + 1 adds 1..4. With mix ending in
      // binary 10, the bucket gains 3.
      buckets[((Integer.rotateLeft(hash, 12) ^ localState ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Builds a 15-slot histogram over the first 64 characters, read from last to first. Each
   * character adds 1..4 to one slot. Null or empty text returns fifteen zeros.
   */
  public int[] countCharHistogram(String text) {
    int localState = this.state;
    int hash = 0x2d879e36 ^ Integer.bitCount(localState);
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    int[] counts = new int[15];
    for (int index = 0; index < length; index++) {
      char value = input.charAt(length - 1 - index);
      Integer.bitCount(localState);
      Integer.bitCount(localState);
      int localHash = hash ^ localState;
      // Four rounds multiply in the character: each sets localHash to localHash + (localHash +
      // value) * 347, wrapping.
      for (int round = 4; round > 0; round--) {
        localHash += (localHash + value) * 347;
        Integer.reverseBytes(round);
      }
      int shift = localState & 0x1f;
      hash = Integer.rotateLeft(localState, shift);
      Integer.rotateLeft(localHash, shift);
      // Two rounds shift localState left by the low five bits of hash, so the second round's
      // distance comes from the first round's result.
      for (int step = 0; step < 2; step++) {
        hash = localState << (hash & 0x1f);
      }
      // The masked value % 15 picks slot 0..14, and the low two bits of hash add 1..4.
      counts[((Integer.rotateLeft(localHash, 18) + hash ^ localState) & 0x7fffffff) % 15] += (hash & 3) + 1;
    }
    return counts;
  }

  /**
   * Generates min(64, max(0, count)) longs. count is XORed into mix, so it changes the values as
   * well as the length, and negative counts give an empty list.
   */
  public List<Long> generateHashes(int count) {
    int mix = this.state ^ count;
    int reverseBytes = Integer.reverseBytes(mix);
    int seed = 763862520;
    int hash = reverseBytes ^ 0x2d879df8;
    List<Long> output = new ArrayList<Long>();
    int total = Math.min(64, Math.max(0, count));
    for (int index = 0; index < total; index++) {
      // Multiplication and subtraction bind before XOR, so step is seed ^ ((seed + seed) * 513 -
      // (mix + index)). The index keeps otherwise equal rounds apart.
      int step = seed ^ (seed + seed) * 513 - (mix + index);
      hash = hash ^ Integer.bitCount(step) ^ step - mix;
      seed = step + (step * hash - Integer.rotateRight(step, index & 0x1f));
      for (int i = 2; i > 0; i--) {
        // Two passes compare hash ^ mix with mix and update either seed or mix. The second pass
        // sees the first pass's change.
        if ((hash ^ mix) <= mix) {
          seed = seed + this.state - (Integer.highestOneBit(index) ^ hash);
        } else {
          mix = hash - this.state + (seed >>> (hash & 0x1f));
        }
      }
      // Four rounds fold mix and hash into seed and then reset hash to its bit reversal XOR seed.
      for (int k = 4; k > 0; k--) {
        seed -= (Integer.highestOneBit(mix) ^ mix) - ((mix | hash) ^ mix & 0xfe);
        hash = Integer.reverse(hash) ^ seed;
      }
      // The high word is the rotated seed minus hash, XOR mix, and the low word is seed masked to
      // 32 bits.
      long generated = (long) (Integer.rotateLeft(seed, 16) - hash ^ mix) << 32
          ^ seed & 0xffffffffL;
      output.add(generated);
    }
    return output;
  }

  /**
   * Returns the last index among the first 32 candidates whose reduced value equals target, or -1
   * for no match or null or empty input. target is XORed into the starting mix.
   */
  public int findLastMatchMix(int[] candidates, int target) {
    int mix = this.state ^ target;
    int reverse = Integer.reverse(mix);
    int hash = 763862370;
    int mix2 = reverse ^ 0x2d879d62;
    int limit = candidates == null ? 0 : Math.min(candidates.length, 32);
    int bestIndex = -1;
    for (int index = 0; index < limit; index++) {
      int candidate = candidates[index];
      int localState = this.state;
      int spread = mix - ((mix ^ localState) - (mix + localState));
      int step = hash ^ hash - candidate + (mix2 + hash) * 61;
      // The two-bit selector comes from the candidate combined with spread, so different
      // candidates with the same state can take different branches.
      switch (((candidate | spread) ^ spread & 0x4c) & 3) {
      case 0:
        spread += mix2 - step;
        break;
      case 1:
        step += (step ^ localState) - step * spread;
        break;
      case 2:
        mix2 -= mix2 * step;
        break;
      case 3:
        spread = Integer.reverseBytes(localState) ^ step;
        break;
      default:
        mix2 ^= step ^ localState ^ ((localState | spread) ^ spread & 0x286);
        break;
      }
      // Shifts step by its own low five bits. Only an exact match with spread leaves mix2 in
      // place.
      int shifted = step << (step & 0x1f);
      if (shifted == spread) {
        step += mix2 * mix2;
      } else {
        mix2 = shifted;
      }
      // hash becomes three times step, wrapping in int.
      hash = step + (step + step);
      mix = Integer.reverse(hash) ^ mix2;
      mix2 = (mix2 & 0xe5 ^ (mix2 | hash)) + (Integer.reverse(mix) ^ mix2);
      // Equality on the rotated hash plus mix2, XOR mix, records this index and replaces any
      // earlier hit.
      if ((Integer.rotateLeft(hash, 5) + mix2 ^ mix) == target) {
        bestIndex = index;
      }
    }
    return bestIndex;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks, so joined chunks give
   * that prefix reversed. A chunk ends when bit 1 of the token is clear. Null or empty text gives
   * an empty list.
   */
  public List<String> splitAtBoundaries(String text) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862948;
    int movedState = reverseBytes ^ 0x2d879fa4;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    List<String> output = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(length - 1 - index);
      // The low two bits of localState * state pick the update, and localState changes each
      // character, so consecutive characters can take different branches.
      switch (localState * this.state & 3) {
      case 0:
        localState += Integer.rotateLeft(localState, value & 0x1f);
        break;
      case 1:
        movedState = hash * this.state;
        break;
      case 2:
        localState ^= localState ^ value;
        break;
      case 3:
        movedState += hash - movedState + Integer.rotateRight(movedState, localState & 0x1f);
        break;
      default:
        localState -= (Integer.reverseBytes(value) ^ movedState) - (movedState - hash);
        break;
      }
      // Mixes state into movedState through a wrapping multiply by 459 and adds the difference of
      // localState and hash.
      movedState = (movedState + this.state) * 459 + (localState - hash);
      hash = hash - (this.state * localState ^ (Integer.lowestOneBit(value) ^ movedState)) - (this.state ^ localState);
      localState -= ((localState | value) ^ localState & 0x2b5) - (movedState << (movedState & 0x1f));
      current.append(value);
      int token = Integer.rotateLeft(hash, 11) ^ localState ^ movedState;
      // Only bit 1 is tested, so a token ending in binary 01 or 00 closes the chunk and one ending
      // in 10 or 11 does not.
      if ((token & 2) == 0) {
        output.add(current.toString());
        current.setLength(0);
      }
    }
    if (current.length() > 0) {
      output.add(current.toString());
    }
    return output;
  }

  /**
   * Generates min(64, max(0, count)) longs from a state seeded by state XOR count. A four-way
   * switch chooses how key1 and movedState combine each round. Negative counts give an empty list.
   */
  public List<Long> generateLongsAlt(int count) {
    int mix = this.state ^ count;
    int reverse = Integer.reverse(mix);
    int key1 = 763861957;
    int movedState = reverse ^ 0x2d879bc5;
    List<Long> output = new ArrayList<Long>();
    int total = Math.min(64, Math.max(0, count));
    for (int index = 0; index < total; index++) {
      int value = total - 1 - index;
      // Subtracts mix shifted unsigned by key1's low five bits, so mix keeps shrinking or wrapping
      // depending on key1.
      mix -= mix >>> (key1 & 0x1f);
      movedState += key1 + movedState + Integer.rotateLeft(movedState, this.state & 0x1f);
      int shift = movedState & 0x1f;
      int step;
      // Unsigned shift binds before &, so the selector is bits shift and shift+1 of mix.
      switch (mix >>> shift & 3) {
      case 0:
        step = key1 + (key1 + movedState);
        break;
      case 1:
        step = key1 - (((key1 | value) ^ key1 & 0xff) - (value + mix));
        break;
      case 2:
        step = key1 - (key1 + movedState);
        break;
      default:
        step = key1 - key1 * movedState;
        break;
      }
      int term = step - (step + step) * 879;
      key1 = term + (Integer.rotateLeft(movedState, shift) - ((mix | term) ^ mix & 0x1a4));
      // The high word is the rotated key1 minus movedState, XOR mix, and the low word is key1
      // masked to 32 bits.
      long generated = (long) (Integer.rotateLeft(key1, 26) - movedState ^ mix) << 32
          ^ key1 & 0xffffffffL;
      output.add(generated);
    }
    return output;
  }

  /**
   * Splits the first 64 characters in forward order into chunks, closing one when bits 0 and 2 of
   * the token are both clear. Joined chunks give back the capped prefix. Null or empty text gives
   * an empty list.
   */
  public List<String> splitByHashBits(String text) {
    int bitCount = Integer.bitCount(this.state);
    int hash = 763862401;
    int key1 = bitCount ^ 0x2d879d81;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    List<String> output = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(index);
      int hash2 = (Integer.reverse(hash) ^ key1) + (key1 + key1) * 735;
      // Compares the XOR of hash2 and its byte reversal with 8 as signed ints, so any negative XOR
      // takes the first branch.
      if ((Integer.reverseBytes(hash2) ^ hash2) <= 8) {
        int step = key1 & 0x131 ^ (key1 | key1) ^ (this.state + hash) * 939 ^ hash;
        hash = step - (step + value - (step ^ step));
      } else {
        hash2 ^= (key1 + value) * 779;
      }
      hash = (Integer.bitCount(hash) ^ hash) - (hash & 0x214 ^ (hash | hash2));
      // Four rounds set key1 to hash + hash2, then rebuild hash from hash and key1. Only the last
      // round's key1 reaches the token.
      for (int round = 4; round > 0; round--) {
        key1 = hash + hash2;
        hash = (hash | key1) ^ key1 & 0x3de;
      }
      int term = hash2 + ((this.state + hash) * 485 - (hash ^ hash));
      current.append(value);
      int token = Integer.rotateLeft(hash, 16) ^ term ^ key1;
      if ((token & 5) == 0) {
        output.add(current.toString());
        current.setLength(0);
      }
    }
    if (current.length() > 0) {
      output.add(current.toString());
    }
    return output;
  }

  /**
   * Hashes up to 16 rows of up to 16 values each into one packed long, skipping null rows and
   * reading each row from its last capped column to its first. Rows may have different lengths. A
   * null or empty matrix returns a value fixed by state alone.
   */
  public long hashMatrix(int[][] values) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862450;
    int key1 = reverseBytes ^ 0x2d879db2;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int row = 0; row < rows; row++) {
      // A null row contributes nothing and leaves the state as it was, so the next row continues
      // from the same words.
      if (values[row] == null) {
        continue;
      }
      int columns = Math.min(values[row].length, 16);
      for (int column = 0; column < columns; column++) {
        // columns - 1 - column walks the row's first 16 values backwards. A row of 20 values is
        // read from index 15 down to 0.
        int value = values[row][columns - 1 - column];
        localState ^= (hash + hash) * 609 - (key1 ^ key1);
        int rotated = Integer.rotateRight(key1, this.state & 0x1f);
        int step = hash - (Integer.reverse(rotated) ^ hash ^ rotated << (hash & 0x1f));
        key1 = rotated - ((this.state | rotated) ^ rotated & 0x313 ^ ((step | step) ^ step & 0x10f));
        // Four rounds choose by a signed test on key1 and localState. The else branch subtracts
        // step minus the round index, so the four subtractions differ.
        for (int round = 0; round < 4; round++) {
          if (((key1 | localState) ^ key1 & 0x2a) <= 1) {
            key1 += step ^ localState ^ (step ^ key1);
          } else {
            localState -= step - round;
          }
        }
        hash = step - (key1 + key1);
        int combined = localState | key1;
        // Uses a signed comparison with localState, and the chosen branch updates key1 or
        // localState before the next value.
        if ((localState & 0x39d ^ combined) < localState) {
          key1 -= this.state * hash ^ (localState + hash) * 743;
        } else {
          localState -= combined ^ localState & 0x2a7;
        }
      }
    }
    // Packs the rotated hash plus key1, XOR localState, as the high word and hash as the low word.
    return (long) (Integer.rotateLeft(hash, 22) + key1 ^ localState) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Scrambles one int with state through a conditional self-rotation and four conditional rounds
   * on a second word.
   */
  public int mixInt(int value) {
    int hash = this.state ^ value;
    int hash3 = 0x2d879d1d ^ Integer.reverse(hash);
    // Compares the rotated hash with 17. Only that exact value skips the self-rotating mix.
    if (Integer.rotateRight(hash, this.state & 0x1f) != 17) {
      hash += Integer.rotateLeft(hash, hash & 0x1f) ^ (hash + value) * 409;
    } else {
      Integer.bitCount(hash);
    }
    int hash2 = hash - hash;
    // Four rounds, each choosing by an int comparison whether hash3 grows by an OR-and-mask term
    // or shrinks by hash ^ hash2.
    for (int i = 0; i < 4; i++) {
      if (hash - hash3 != hash) {
        hash3 += (hash3 | hash2) ^ hash3 & 0x372;
      } else {
        hash3 -= hash ^ hash2;
      }
    }
    return hash ^ Integer.rotateLeft(hash2, 8) - (hash2 << (value & 0x1f) ^ hash3 + (hash3 << (hash & 0x1f)));
  }

  /**
   * Hashes up to the first 32 longs into one packed long. Each long is folded to 32 bits and mixed
   * into hash, mix and localState. A null or empty array returns a value fixed by state alone.
   */
  public long hashLongPairs(long[] values) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862548;
    int mix = reverseBytes ^ 0x2d879e14;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < limit; index++) {
      int[] alternate = new int[2];
      long value = values[index];
      // XORs the upper 32 bits onto the lower before narrowing, so both halves of each long affect
      // the hash.
      int folded = (int) (value ^ value >>> 32);
      mix = (hash + this.state) * 365;
      hash = mix - hash + ((localState | folded) ^ localState & 0x3a9);
      localState = (Integer.reverseBytes(this.state) ^ localState) - (localState - localState);
      alternate[0] = (mix | folded) ^ mix & 0xce;
      alternate[1] = this.state * mix;
      // Subtracts each of the two alternates in turn, together with a wrapping multiple of hash +
      // localState.
      for (int i = 0; i < 2; i++) {
        localState -= (alternate[i] ^ hash) + (hash + localState) * 313;
      }
      // Only when localState shifted left by hash's low five bits equals hash exactly does mix get
      // rotated instead of hash being rebuilt.
      if (localState << (hash & 0x1f) != hash) {
        int step = hash - (folded + localState);
        hash = localState * mix ^ Integer.rotateRight(step, step & 0x1f);
      } else {
        mix = Integer.rotateRight(mix, mix & 0x1f);
      }
    }
    // The high word is the rotated hash plus mix, XOR localState, and the low word is hash masked
    // to 32 bits.
    return (long) (Integer.rotateLeft(hash, 25) + mix ^ localState) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Mixes the pair and state into three words, runs Euclid's algorithm on the absolute inputs each
   * offset by a mixed byte plus one, and XORs the gcd with the mixed words.
   */
  public long gcdMixAlt(int leftValue, int rightValue) {
    int mix = leftValue ^ rightValue ^ this.state;
    int hash2 = Integer.reverse(mix) ^ 0x2d879d55;
    int mix2 = 763862357 + (Integer.highestOneBit(mix) ^ hash2);
    // Four rounds with round from 4 down to 1. The branch test mix + hash2 > hash2 is true exactly
    // when that addition, with wrapping, comes out larger.
    for (int round = 4; round > 0; round--) {
      if (mix + hash2 > hash2) {
        hash2 ^= hash2 >>> (mix & 0x1f);
      } else {
        hash2 -= Integer.lowestOneBit(round) ^ mix2;
      }
    }
    int hash3 = mix ^ Integer.rotateLeft(hash2, this.state & 0x1f) + (mix2 + leftValue) * 939;
    int term = hash2 ^ hash2 * leftValue + Integer.rotateRight(hash3, hash2 & 0x1f);
    int result = term ^ leftValue;
    // Both operands are at least 1, so the Euclid loop starts with a nonzero modulus. Widening to
    // long keeps Math.abs correct at Integer.MIN_VALUE.
    long gcdValue = Math.abs((long) leftValue) + (hash3 & 0xff) + 1L;
    long gcdModulus = Math.abs((long) rightValue) + (result & 0xff) + 1L;
    while (gcdModulus != 0) {
      long nextValue = gcdValue % gcdModulus;
      gcdValue = gcdModulus;
      gcdModulus = nextValue;
    }
    // Addition binds before XOR, so hash3 is XORed with the rotated result plus term,
    // sign-extended to long.
    return gcdValue ^ (hash3 ^ Integer.rotateLeft(result, 20) + term);
  }

  /**
   * Sorts up to 32 ints into buckets 0..11, storing value ^ hash with hash as updated for that
   * element. Unlike the LinkedHashMap variants, the TreeMap returns buckets in ascending key order
   * whatever order they were filled in. Null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByMod12Tree(int[] values) {
    int hash = Integer.reverseBytes(this.state) ^ 0x2d879bed;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groupBuckets = new TreeMap<Integer, List<Integer>>();
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int delta = hash - value;
      int shift = delta & 0x1f;
      int seed = Integer.rotateLeft(delta, shift) ^ delta - hash;
      hash -= Integer.rotateRight(seed, hash & 0x1f);
      int localState = this.state;
      for (int round = 2; round > 0; round--) {
        int rotated = Integer.rotateRight(delta, shift);
        // Addition binds before the unsigned shift, so the whole sum shifts right by round: 2 in
        // the first pass, 1 in the second.
        seed = rotated + seed * localState >>> (round & 0x1f);
      }
      // The sign bit is masked off before % 12, keeping the bucket in 0..11.
      int bucket = ((Integer.rotateLeft(seed ^ localState ^ seed + hash, 12) + hash ^ seed) & 0x7fffffff) % 12;
      List<Integer> group = groupBuckets.get(bucket);
      if (group == null) {
        group = new ArrayList<Integer>();
        groupBuckets.put(bucket, group);
      }
      group.add(value ^ hash);
    }
    return groupBuckets;
  }

  /**
   * Scrambles one int with state using one comparison and no loops.
   */
  public int mixScalar(int value) {
    int mix = this.state ^ value;
    int hash = 763862030 - ((Integer.bitCount(mix) ^ 0x2d879c0e) + this.state);
    int hash2 = 763862030 - ((mix | mix) ^ mix & 0x1db);
    int key1 = hash - ((Integer.highestOneBit(value) ^ hash) - (hash - this.state));
    int step = hash2 - mix + (Integer.reverseBytes(key1) ^ mix) ^ hash2;
    // A signed comparison of the wrapping sum step + mix with key1 chooses whether mix or step is
    // adjusted.
    if (step + mix < key1) {
      mix += (Integer.reverseBytes(mix) ^ step) - (this.state ^ key1);
    } else {
      step -= (mix | 1) ^ mix & 0x2ff;
    }
    int term = key1 - key1 * step;
    return Integer.rotateLeft(step, 3) + term ^ mix;
  }

  /**
   * Returns a scaled copy of the first 32 doubles. Each value is multiplied by a factor from 1 to
   * 128 and divided by |mix| + 1. The factor and divisor come from the running state words, which
   * are updated per position and do not read the input values.
   */
  public double[] scaleDoubles(double[] values) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862281;
    int mix = reverseBytes ^ 0x2d879d09;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] output = new double[limit];
    for (int index = 0; index < limit; index++) {
      Double.doubleToLongBits(values[index]);
      hash = hash * mix ^ mix - mix;
      localState += (hash >> (this.state & 0x1f)) - ((hash | mix) ^ hash & 0x324);
      mix += Integer.rotateLeft(hash, mix & 0x1f) - (hash ^ mix);
      // Three passes with shift at 3, 2, 1. Each compares localState rotated by the pass number
      // with 3 as signed ints.
      for (int shift = 3; shift > 0; shift--) {
        if (Integer.rotateLeft(localState, shift & 0x1f) >= 3) {
          mix -= Integer.rotateRight(hash, mix & 0x1f) ^ mix * mix;
        } else {
          hash = Integer.rotateRight(hash, this.state & 0x1f) - (localState - this.state);
        }
      }
      // The masked seven bits give a factor of 1..128, and |mix| + 1 is at least 1, so the divisor
      // is never zero. Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
      // With masked bits 127 and mix 0, the value is multiplied by 128. Zero, NaN and infinite
      // inputs follow IEEE arithmetic.
      output[index] = values[index] * (((Integer.rotateLeft(hash, 28) ^ localState ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return output;
  }

  /**
   * Computes one mixed int per input for the first 32 values, then selection-sorts them ascending,
   * or descending when the flag is set. The original positions are not kept. A null array returns
   * an empty array.
   */
  public int[] sortedMix(int[] values, boolean descending) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862786;
    int mix = bitCount ^ 0x2d879f02;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = mix - (hash >> (value & 0x1f));
      // Four rounds either fold step into localState or mask step. Only an exact match of the
      // shifted step with hash takes the second branch.
      for (int round = 4; round > 0; round--) {
        if (step << (localState & 0x1f) != hash) {
          localState ^= localState + step;
        } else {
          step ^= (step | step) ^ step & 0x3ad;
        }
      }
      int term = step + (localState - this.state ^ hash - this.state);
      if (Integer.rotateLeft(term, hash & 0x1f) != localState) {
        hash = hash + (Integer.lowestOneBit(value) ^ localState) + localState * localState;
      } else {
        localState = (term ^ term) - (localState - term);
      }
      int combined = hash | hash;
      localState -= hash & 0x45 ^ combined;
      mix = term - (Integer.reverseBytes(term) ^ hash ^ (this.state ^ hash)) - (combined ^ hash & 0x17f);
      output[index] = Integer.rotateLeft(hash, 11) + mix ^ localState;
    }
    // selection sort, ascending or descending
    for (int index = 0; index < limit; index++) {
      // Finds the smallest, or largest when descending, remaining entry and swaps it into place.
      // For [3, 1, 2] ascending, the first pass swaps 1 to the front, giving [1, 3, 2], and the
      // second gives [1, 2, 3].
      int selected = index;
      for (int other = index + 1; other < limit; other++) {
        // Strict comparison leaves the earliest of equal entries selected, so equal values cause
        // no extra swap in that pass.
        if (descending ? output[other] > output[selected] : output[other] < output[selected]) {
          selected = other;
        }
      }
      int swap = output[index];
      output[index] = output[selected];
      output[selected] = swap;
    }
    return output;
  }

  /**
   * Splits the first 64 characters in forward order into chunks, ending one when bits 0 and 2 of
   * the token are clear. Joined chunks give back the capped prefix. Null or empty text gives an
   * empty list.
   */
  public List<String> splitByState(String text) {
    int localState = this.state;
    int hash = 0x2d879e88 ^ Integer.reverse(localState);
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    List<String> output = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(index);
      int mix = hash ^ localState;
      // Two rounds with round 0 and 1. Unless hash + round equals localState, mix is folded with
      // its rotation and a wrapping multiple.
      for (int round = 0; round < 2; round++) {
        if (hash + round != localState) {
          mix -= Integer.rotateRight(mix, this.state & 0x1f) ^ (mix + mix) * 621;
        } else {
          localState ^= hash * mix ^ localState >> (localState & 0x1f);
        }
      }
      // The character enters twice, once scaled by 913 together with localState and once added to
      // hash, before localState is rebuilt from the token.
      int token = mix - ((localState + value) * 913 + (hash + value));
      localState = localState * token + (localState + localState) * 439;
      current.append(value);
      if (((Integer.rotateLeft(token, 14) ^ localState ^ hash) & 5) == 0) {
        output.add(current.toString());
        current.setLength(0);
      }
    }
    if (current.length() > 0) {
      output.add(current.toString());
    }
    return output;
  }

  /**
   * Returns running XOR-free totals over the first 32 ints. The accumulator starts at 0, each
   * element's packed word is subtracted, and the running total is stored.
   */
  public long[] prefixMix(int[] values) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862049;
    int mix = reverseBytes ^ 0x2d879c21;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] output = new long[limit];
    long accumulator = 0L;
    for (int index = 0; index < limit; index++) {
      // Each input enters only here, as a rotation distance, so only its low five bits matter. The
      // inputs 3 and 35 produce the same outputs.
      mix ^= Integer.rotateLeft(localState, values[index] & 0x1f);
      int step = hash - (hash - this.state + mix * this.state);
      hash = step + ((localState >>> (localState & 0x1f)) + Integer.rotateRight(step, this.state & 0x1f));
      for (int round = 0; round < 2; round++) {
        localState -= hash + hash;
      }
      localState = (mix ^ localState) - Integer.rotateRight(localState, localState & 0x1f);
      // output[i - 1] - output[i] equals the packed word for element i, which has the rotated hash
      // minus mix, XOR localState, in the high half and hash in the low half.
      accumulator -= (long) (Integer.rotateLeft(hash, 21) - mix ^ localState) << 32 ^ hash & 0xffffffffL;
      output[index] = accumulator;
    }
    return output;
  }

  /**
   * Counts into nine buckets over the first 64 characters, read from last to first. Each character
   * adds 1..4 to one bucket. Null or empty text returns nine zeros.
   */
  public int[] countReversedBuckets(String text) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862882;
    int mix = reverseBytes ^ 0x2d879f62;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    int[] buckets = new int[9];
    for (int index = 0; index < length; index++) {
      char value = input.charAt(length - 1 - index);
      int step = hash + (hash >> (mix & 0x1f));
      // Rotating step by localState's low five bits gives back step when the distance is 0, or
      // when step's bits repeat with that period, for instance 0 or -1.
      if (Integer.rotateLeft(step, localState & 0x1f) == step) {
        step = (localState ^ mix) - (step ^ mix);
        localState ^= this.state * localState - (value + mix) * 195;
      } else {
        localState = localState - localState ^ mix * step;
      }
      mix = mix & 0x36a ^ (step | mix);
      hash = (mix >> (this.state & 0x1f)) - (mix ^ mix);
      // Three rounds rotate localState by mix and subtract a squaring term from mix, so mix can
      // change sign between rounds.
      for (int round = 3; round > 0; round--) {
        localState -= Integer.rotateLeft(localState, mix & 0x1f) ^ mix >> (this.state & 0x1f);
        mix -= (Integer.bitCount(round) ^ hash) + mix * mix;
      }
      // The masked value % 9 selects bucket 0..8, and the low two bits of mix add 1..4.
      buckets[((Integer.rotateLeft(hash, 14) ^ localState ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scrambles one int with state using four conditional additions, then picks one of three
   * combinations by a selector that depends only on state.
   */
  public int mixValue(int value) {
    int mix = this.state ^ value;
    int hash = Integer.bitCount(mix) ^ 0x2d879d05;
    for (int round = 4; round > 0; round--) {
      // Four rounds with round from 4 down to 1. Unless hash shifted by its own low five bits
      // equals the round, hash is replaced by the constant minus hash.
      hash += hash << (hash & 0x1f) != round
          ? 763862277 - hash
          : Integer.lowestOneBit(round) ^ 0x2d879d05 ^ (mix ^ 0x2d879d05);
    }
    Integer.rotateRight(mix, 5);
    int offset = 763862277 + value;
    int spread = 0x2d879d05 ^ hash ^ offset;
    int localState = this.state;
    // Multiplication binds before &, so the selector is the low two bits of (constant + state) *
    // 897. It is therefore the same for every call on one state value.
    int selector = (763862277 + localState) * 897 & 3;
    int term = (hash + localState) * 41 + (763862277 << (localState & 0x1f)) ^ hash;
    // Selector 0 subtracts offset from spread ^ constant, selector 1 XORs spread with value ^
    // spread, and selectors 2 and 3 add spread - value to spread. The chosen value is then XORed
    // with the rotated term minus term.
    return (selector != 0
        ? selector != 1 ? spread + (spread - value) : spread ^ (value ^ spread)
        : (spread ^ 0x2d879d05) - offset)
        ^ Integer.rotateLeft((term | term) ^ term & 0x3c7, 18) - term;
  }

  /**
   * Returns the last index among the first 32 values whose reduced value equals target, or -1 for
   * no match or null or empty input. target is XORed into the starting mix.
   */
  public int findLastMatchAlt2(int[] values, int target) {
    int mix = this.state ^ target;
    int reverse = Integer.reverse(mix);
    int hash = 763862830;
    int key1 = reverse ^ 0x2d879f2e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int matchIndex = -1;
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = key1 + ((mix >>> (mix & 0x1f)) + (Integer.reverseBytes(key1) ^ mix));
      mix += step * mix;
      int localState = this.state;
      // A signed comparison of hash shifted by state's low five bits with step decides whether mix
      // and hash or only step change.
      if (hash << (localState & 0x1f) >= step) {
        mix += hash ^ localState;
        hash = step - hash - (mix >> (value & 0x1f));
      } else {
        step -= (hash >>> (localState & 0x1f)) + (hash ^ value);
      }
      // The unsigned shift binds before &, so the case is bits s and s+1 of mix, where s is
      // state's low five bits.
      switch (mix >>> (localState & 0x1f) & 3) {
      case 0:
        step = Integer.rotateLeft(hash, mix & 0x1f);
        break;
      case 1:
        mix = (step ^ step) + (mix + step);
        break;
      case 2:
        mix ^= step - hash - ((step | mix) ^ step & 0x336);
        break;
      case 3:
        mix += mix >>> (value & 0x1f);
        break;
      default:
        hash += (mix << (value & 0x1f)) - step * value;
        break;
      }
      key1 = step - (step + mix);
      hash ^= (mix >>> (value & 0x1f)) + Integer.rotateLeft(mix, hash & 0x1f);
      // Equality with target records the index, and later matches overwrite earlier ones.
      if ((Integer.rotateLeft(hash, 19) - key1 ^ mix) == target) {
        matchIndex = index;
      }
    }
    return matchIndex;
  }

  /**
   * Mixes the pair and state into term, spread and sample, then XORs them with the gcd of the
   * absolute inputs, each offset by a mixed byte plus one.
   */
  public long mixPairHash(int leftValue, int rightValue) {
    int mix = leftValue ^ rightValue ^ this.state;
    int reversed = Integer.reverseBytes(mix);
    int hash2 = 763862519;
    int sample = reversed ^ 0x2d879df7;
    int localState = mix ^ (763862519 >> (mix & 0x1f)) - ((mix | sample) ^ mix & 0x2cd);
    int current = this.state;
    // Compares localState ^ state with localState as signed ints. This flips when state changes
    // localState's sign bit or its highest differing bit.
    if ((localState ^ current) > localState) {
      localState -= (763862519 + current) * 689 ^ sample * current;
      hash2 = 763862519 - (current + localState);
    } else {
      sample += reversed ^ ((sample | 0x2d879df7) ^ sample & 0x35f);
    }
    int term = localState ^ localState * sample + (hash2 + leftValue) * 243;
    int spread = Integer.rotateRight(sample, sample & 0x1f) - (hash2 + sample) ^ hash2;
    Integer.bitCount(sample);
    // sample and state don't change inside the loop, so the four rounds add sample >> (state & 31)
    // four times, wrapping.
    for (int round = 0; round < 4; round++) {
      spread += sample >> (this.state & 0x1f);
    }
    // Both operands are at least 1, which keeps the Euclid loop from dividing by zero. The long
    // widening keeps Math.abs correct at Integer.MIN_VALUE.
    long gcdValue = Math.abs((long) leftValue) + (term & 0xff) + 1L;
    long gcdModulus = Math.abs((long) rightValue) + (spread & 0xff) + 1L;
    while (gcdModulus != 0) {
      long nextValue = gcdValue % gcdModulus;
      gcdValue = gcdModulus;
      gcdModulus = nextValue;
    }
    return gcdValue ^ (term ^ Integer.rotateLeft(spread, 12) ^ sample);
  }

  /**
   * Produces one output byte for each of the first 32 input bytes from a state seeded by salt XOR
   * state. seed, hash and mix carry across bytes. The input byte enters only in the default case
   * of the selector.
   */
  public byte[] mixBytesAlt(byte[] values, int salt) {
    int mix = salt ^ this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int seed = 763862291;
    int hash = reverseBytes ^ 0x2d879d13;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    byte[] output = new byte[limit];
    for (int index = 0; index < limit; index++) {
      byte current = values[index];
      // The selector is the low two bits of seed with a mask term. Cases 0, 1 and 2 leave the
      // input byte unused for this position, and a value of 3 reaches the default.
      switch (((seed | seed) ^ seed & 0x31d) & 3) {
      case 0:
        mix -= (seed << (seed & 0x1f)) + Integer.rotateLeft(hash, mix & 0x1f);
        break;
      case 1:
        hash += mix << (this.state & 0x1f);
        break;
      case 2:
        hash ^= this.state + mix;
        break;
      default:
        seed ^= ((current | hash) ^ hash & 0x2c7) + (this.state + mix) * 345;
        break;
      }
      int step = seed + ((mix ^ seed) - Integer.rotateRight(mix, mix & 0x1f));
      hash += mix ^ step;
      seed = step ^ (step + this.state) * 609 - Integer.rotateRight(hash, this.state & 0x1f);
      // The cast keeps the low 8 bits of the rotated seed plus hash, XOR mix.
      output[index] = (byte) (Integer.rotateLeft(seed, 9) + hash ^ mix);
    }
    return output;
  }

  /**
   * Returns a scaled copy of the first 32 doubles. Each value is multiplied by a factor of 1..128
   * and divided by |mix| + 1. Here the low 32 bits of each value's IEEE bit pattern can enter mix,
   * so the scaling can depend on the values.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862353;
    int mix = reverseBytes ^ 0x2d879d51;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] output = new double[limit];
    for (int index = 0; index < limit; index++) {
      // doubleToLongBits gives the 64-bit IEEE pattern, and the cast keeps its low 32 bits, which
      // is the lower part of the mantissa. For 1.0 that part is 0.
      int bits = (int) Double.doubleToLongBits(values[index]);
      hash -= Integer.lowestOneBit(hash) ^ mix;
      for (int round = 3; round > 0; round--) {
        if ((hash + localState) * 847 < localState) {
          localState -= localState << (this.state & 0x1f);
        } else {
          hash -= (localState | hash) ^ localState & 0x1da;
        }
      }
      int term = localState - Integer.rotateLeft(localState, this.state & 0x1f);
      for (int round = 3; round > 0; round--) {
        // The ternary binds inside the compound subtraction. When mix + hash < 5, the input bits
        // enter through (hash + bits) * 393; otherwise a mask term of mix and term is used.
        mix -= mix + hash < 5 ? (hash + bits) * 393 : (mix | term) ^ mix & 0xd4;
      }
      mix -= term ^ mix;
      localState = term ^ mix ^ term * term;
      // The factor is in 1..128 and the divisor is at least 1, so there is no division by zero.
      // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
      output[index] = values[index] * (((Integer.rotateLeft(hash, 22) ^ localState ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return output;
  }

  /**
   * Mixes two ints and state into one int. A state-driven branch is followed by two rounds and a
   * final pair of rotations.
   */
  public int mixPairValue(int firstValue, int secondValue) {
    int mix = secondValue ^ firstValue ^ this.state;
    int bitCount = Integer.bitCount(mix);
    int hash = 763862716;
    int salt = bitCount ^ 0x2d879ebc;
    int step;
    // bitCount is 0..32, so salt differs from the constant only in its low six bits. The
    // comparison is decided by those bits and state's lowest set bit.
    if ((Integer.lowestOneBit(this.state) ^ 0x2d879ebc) >= salt) {
      hash = (763862716 + this.state) * 919 ^ ((mix | firstValue) ^ mix & 0x1ab);
      step = hash * firstValue - (mix + mix) ^ salt;
    } else {
      step = salt - (bitCount - (763862716 >>> (this.state & 0x1f)));
    }
    int spread = Integer.rotateRight(step, mix & 0x1f) + (mix ^ Integer.reverse(firstValue));
    // Two rounds with round at 1 and 0. spread gets the same value in both, and step is XORed with
    // hash only in the first round, because hash * 0 is 0.
    for (int round = 1; round >= 0; round--) {
      spread = hash & 0x166 ^ (hash | hash);
      step ^= hash * round;
    }
    int term = step + (Integer.rotateLeft(spread, firstValue & 0x1f) + (spread + spread));
    int folded = term - (Integer.reverse(term) ^ term);
    int result = hash - (spread - folded ^ folded * folded);
    return Integer.rotateLeft(result, spread & 0x1f) ^ spread ^ Integer.rotateLeft(result, 1) - folded;
  }

  /**
   * Scrambles one int with state through four rounds that grow product unless a masked
   * state-and-mix value equals hash. A two-bit selector then chooses whether product is added to
   * hash.
   */
  public int scrambleInt(int value) {
    int mix = this.state ^ value;
    int hash = Integer.reverse(mix) ^ 0x2d879dae;
    int product = 763862446 - value * 763862446;
    for (int round = 4; round > 0; round--) {
      if (((this.state | mix) ^ mix & 0x5f) == hash) {
        hash ^= mix - hash;
      } else {
        product = (product + hash) * 219;
      }
    }
    int localState = this.state;
    // Selector 0 leaves hash alone, 1 adds mix - mix (zero), and 2 or 3 add product.
    int selector = ((product | localState) ^ product & 0x25e) & 3;
    if (selector != 0) {
      if (selector != 1) {
        hash += product;
      } else {
        hash += mix - mix;
      }
    }
    int term = product - (Integer.rotateRight(hash, localState & 0x1f) - ((hash | hash) ^ hash & 0x38d));
    return (term + term) * 293 - (hash - term) ^ Integer.rotateLeft(term, 11) - hash;
  }

  /**
   * Produces one mixed int for each of the first 32 inputs. localState, hash and movedState carry
   * across elements, so output i depends on inputs 0 through i. A null array gives an empty
   * result.
   */
  public int[] mixInts(int[] values) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int hash = 763862408;
    int movedState = reverse ^ 0x2d879d88;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = localState ^ localState * movedState + (localState - value);
      localState = step ^ ((value | step) ^ step & 0x3d8);
      // Four rounds with k from 4 down to 1. When the wrapping product hash * movedState is at
      // least hash, it is subtracted from movedState; otherwise hash is XORed with hash + k.
      for (int k = 4; k > 0; k--) {
        int product = hash * movedState;
        if (product >= hash) {
          movedState -= product;
        } else {
          hash ^= hash + k;
        }
      }
      hash ^= (this.state + hash) * 385;
      movedState = (movedState ^ hash) + (localState - hash);
      output[index] = Integer.rotateLeft(hash, 8) ^ localState ^ movedState;
    }
    return output;
  }

  /**
   * Returns running XOR totals over the first 32 ints. Each element's packed word is XORed into
   * sum, which starts at 0, and the running value is stored. output[i] ^ output[i - 1] therefore
   * recovers element i's word.
   */
  public long[] prefixLongs(int[] values) {
    int localState = this.state;
    int reverseBytes = Integer.reverseBytes(localState);
    int hash = 763862618;
    int movedState = reverseBytes ^ 0x2d879e5a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] output = new long[limit];
    long sum = 0L;
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = localState - hash ^ (this.state ^ movedState);
      localState = step ^ hash + step;
      // Four rounds each set movedState to movedState ^ (movedState + localState), wrapping.
      for (int round = 4; round > 0; round--) {
        Integer.reverse(localState);
        movedState ^= movedState + localState;
      }
      int term = movedState ^ value;
      movedState += term * term;
      hash = term + (this.state + term);
      // The high word is the rotated hash plus movedState, XOR localState, and the low word is
      // hash masked to 32 bits.
      sum ^= (long) (Integer.rotateLeft(hash, 31) + movedState ^ localState) << 32 ^ hash & 0xffffffffL;
      output[index] = sum;
    }
    return output;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks. Joined chunks give that
   * prefix reversed, and a chunk ends when bit 1 of the token is clear. Null or empty text returns
   * a zero-length array.
   */
  public String[] splitChunksByBits(String text) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int hash = 763862044;
    int hash2 = bitCount ^ 0x2d879c1c;
    String input = text == null ? "" : text;
    int length = Math.min(input.length(), 64);
    List<String> output = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char value = input.charAt(length - 1 - index);
      localState ^= hash2 - hash;
      hash += (hash2 >> (hash & 0x1f)) - (Integer.reverse(hash) ^ hash);
      // The selector is the low two bits of hash2's bit count XOR localState, so cases 0 to 3 can
      // each occur depending on both words.
      switch ((Integer.bitCount(hash2) ^ localState) & 3) {
      case 0:
        hash = (Integer.reverse(localState) ^ hash2) + (hash ^ hash2);
        break;
      case 1:
        localState -= (Integer.reverseBytes(this.state) ^ localState) + (this.state ^ hash);
        break;
      case 2:
        hash2 -= localState * hash - (localState >> (this.state & 0x1f));
        break;
      case 3:
        localState ^= hash2 + hash;
        break;
      default:
        hash -= (hash | localState) ^ hash & 0x178;
        break;
      }
      // Subtracting hash2 + localState from hash2 leaves -localState, with wrapping, so hash2
      // restarts from localState each character.
      hash2 -= hash2 + localState;
      current.append(value);
      int token = Integer.rotateLeft(hash, 12) + hash2 ^ localState;
      if ((token & 2) == 0) {
        output.add(current.toString());
        current.setLength(0);
      }
    }
    if (current.length() > 0) {
      output.add(current.toString());
    }
    return output.toArray(new String[output.size()]);
  }
}
