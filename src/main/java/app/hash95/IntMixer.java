/*
 * Deterministic integer mixing routines that turn ints, longs, bytes, doubles, strings and string
 * maps into derived values, each seeded from the public mutable state field. Every method copies
 * or reads state but none assigns it, so the same state and arguments give the same result, apart
 * from mixHashed, whose first step comes from MixingHasher. Null inputs act as empty, arrays are
 * read up to 32 elements, strings up to 64 characters, and generated lists hold at most 64
 * entries. Within each loop, running locals carry over from one element to the next, so every
 * output depends on all earlier inputs and on their order. The sorting, splitting, grouping and
 * map methods apply ordinary collection steps to those mixed values.
 */
package app.hash95;

import app.hash120.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Uses int operations to mix values and derive hashes.
public final class IntMixer {
  // State for int mixing.
  public int state = 152912;

  // Fixed key set by the constructor; the mixing methods do not read it.
  public final long key;

  /**
   * Only key is set here; state keeps its field initializer, so every new instance starts from the
   * same state until a caller assigns the field.
   */
  public IntMixer() {
    key = 819935832L;
  }

  // Mixes ints using deterministic int operations, then sorts.
  public int[] mixAndSortInts(int[] values, boolean descending) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819936483;
    int y = reversed ^ 0x30df3ce3;
    // A null array gives length 0 and an empty result; longer arrays are cut to their first 32
    // elements, so the output can be shorter than the input.
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      Integer.rotateRight(x, x & 31);
      int t = Integer.rotateRight(y, state & 31) ^ y << (v & 31);
      // Subtraction binds tighter than &, so this is (localState - y) & 3, always 0 to 3; values 2
      // and 3 both take the final else.
      int branch = localState - y & 3;
      if (branch == 0) {
        t -= Integer.lowestOneBit(t) ^ localState ^ ((v | localState) ^ localState & 0x3de);
      } else if (branch == 1) {
        // Sets localState to three times itself with int wraparound; for example 5 becomes 15.
        localState += localState + localState;
      } else {
        y = t - y ^ localState * t;
      }
      x = t + t;
      // Parsed as (rotateLeft(x, 28) - y) ^ localState, because minus binds tighter than XOR.
      out[i] = Integer.rotateLeft(x, 28) - y ^ localState;
    }
    // Insertion sort; largest first when descending is set.
    for (int i = 1; i < len; i++) {
      int current = out[i];
      int j;
      // The strict comparison stops at the first element that is not out of order, so equal values
      // keep their relative order. Ascending [3, 1, 2]: i=1 shifts 3 right and places 1 first,
      // giving [1, 3, 2]; i=2 shifts 3, stops at 1, and gives [1, 2, 3].
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // j + 1 is the gap left by the shifts; it is 0 when every earlier element moved.
      out[j + 1] = current;
    }
    return out;
  }

  // Mixes two ints and returns a long.
  public long mixPair(int a, int b) {
    // x alone does not change if a and b are swapped, but first and second below treat a and b
    // differently, so the final result can.
    int x = a ^ b ^ state;
    int y = Integer.reverseBytes(x) ^ 0x30df3b12;
    int z;
    // With no overflow this holds exactly when y is negative; y below 819936018 -
    // Integer.MAX_VALUE overflows the subtraction and fails, and non-negative y always takes the
    // else.
    if (819936018 - y > 819936018) {
      z = 819936018 * x + ((state | x) ^ x & 0x3d7);
    } else {
      z = y - ((0x30df3b12 | y) ^ y & 0x1e9 ^ y * x);
    }
    for (int i = 0; i < 2; i++) {
      // Two rounds; each one feeds the current z and the fixed x and state back into z.
      z ^= (state + z) * 673 ^ (x + state) * 807;
    }
    // (x | x) is x, and & binds before ^, so the second term is x with the bits of 0x3d7 cleared.
    int w = ((state | x) ^ x & 0x281) + ((x | x) ^ x & 0x3d7);
    // z ^ (lowestOneBit(z) ^ z) cancels to lowestOneBit(z): the lowest set bit of z, or 0 when z
    // is 0.
    int low = z ^ (Integer.lowestOneBit(z) ^ z);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, where int abs would stay
    // negative. Adding a byte and 1 makes first and second at least 1, so the loop never divides
    // by zero and always ends.
    long first = Math.abs((long) a) + (x & 0xff) + 1L;
    long second = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived values.
    while (second != 0L) {
      // Example: first 12 and second 18 go to (18, 12), then (12, 6), then (6, 0), leaving the gcd
      // 6 in first.
      long t = first % second;
      first = second;
      second = t;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix flips all 32
    // high bits of the gcd.
    return first ^ (x ^ Integer.rotateLeft(w, 29) ^ low);
  }

  // Mixes a single int using isolated expressions.
  public int mixInt(int value) {
    // The result depends on value and state only through value ^ state, so swapping the two gives
    // the same output.
    int x = value ^ state;
    int reversed = Integer.reverse(x);
    int y = 819936621;
    int z = reversed ^ 0x30df3d6d;
    // Shift binds tighter than XOR: w = x ^ (x << 13). w stays fixed for the rest of the method.
    int w = x ^ x << 13;
    for (int i = 0; i < 2; i++) {
      // z and w do not change in this loop, so the two rounds differ only through the updated y.
      int t = y - (Integer.reverse(z) ^ z);
      y = state + t - (t ^ Integer.reverse(w));
    }
    int d = z ^ (y ^ w);
    for (int i = 0; i < 3; i++) {
      // Java keeps only the low five bits of an int shift count, so y & 31 matches that range.
      // Three rounds.
      d = d * y + (y << (y & 31));
    }
    // rotateLeft(y, 16) - d is computed first and is then XORed with w ^ (d ^ y).
    return w ^ (d ^ y) ^ Integer.rotateLeft(y, 16) - d;
  }

  // Combines two ints into a single value with branch logic.
  public int combineInts(int a, int b) {
    // XOR is order-free, so x is the same for (a, b) and (b, a); the later steps read a alone and
    // break that symmetry.
    int x = b ^ a ^ state;
    int y;
    // The product wraps, so large x can still yield a value of at most 15. When a ^ b equals
    // state, x is 0, the product is 0, and the first branch runs.
    if ((Integer.bitCount(x) ^ 0x30df3b93) * x <= 15) {
      y = 819936147 + ((0x30df3b93 | x) ^ 0x101);
      // Parsed as x ^= (a + x) ^ ((state | x) ^ (x & 0x349)).
      x ^= a + x ^ ((state | x) ^ x & 0x349);
    } else {
      // Addition binds first: y = 0x30df3b93 ^ (a + x).
      y = 0x30df3b93 ^ a + x;
    }
    int t = y + state;
    // Reads the field state again, not t, so both the raw and byte-reversed state enter u.
    int u = t - (y + y ^ t + t) - (Integer.reverseBytes(state) ^ x);
    int v = x + (((x | u) ^ x & 0x4e) - (Integer.reverse(y) ^ x));
    // Parsed as (rotateLeft(y, 12) + u) ^ v.
    return Integer.rotateLeft(y, 12) + u ^ v;
  }

  // Mixes a string, read from the end, into a single int.
  public int hashString(String input, int seed) {
    int x = seed ^ state;
    int bits = Integer.bitCount(x);
    int z = 819936753;
    int y = bits ^ 0x30df3df1;
    // A null string hashes the same as an empty one: the loop is skipped and only the seed-derived
    // starting values are combined.
    String safe = input == null ? "" : input;
    // Only the first 64 characters count. They are read from index len - 1 down to 0, so for long
    // strings this is the end of the 64-character prefix, not the end of the string.
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = safe.charAt(len - 1 - i);
      // & binds tighter than ^, so the second part is (x | y) ^ (x & 0x365).
      int t = z - ((Integer.bitCount(x) ^ z) + ((x | y) ^ x & 0x365)) + y;
      y -= Integer.rotateRight(y, t & 31) - (y ^ t);
      int u = t - (c ^ t);
      int round = 4;
      // The do-while starts at 4 and stops when --round reaches 0, so it runs four times, with
      // round 4, 3, 2 and 1.
      do {
        // Parsed as y += (y + x) ^ (u >> (y & 31)); >> is arithmetic, so a negative u shifts in
        // ones.
        y += y + x ^ u >> (y & 31);
        x ^= (y | round) ^ y & 0xb1;
      } while (--round > 0);
      // The character reaches z only through u, while x carries the inner-round results forward.
      z = u - (x + x) * 71;
    }
    return Integer.rotateLeft(z, 7) + y ^ x;
  }

  // Mixes up to 32 bytes into a derived array.
  public byte[] mixBytes(byte[] input, int seed) {
    int x = seed ^ state;
    int bits = Integer.bitCount(x);
    int z = 819936553;
    int y = bits ^ 0x30df3d29;
    // Null gives an empty array; otherwise only the first 32 bytes are mixed, and the output has
    // one byte for each byte read.
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // A fresh three-slot array on each iteration holds the step values read by the inner loop.
      int[] consts = new int[3];
      byte b = input[i];
      // b is sign-extended to int, but b & 31 still gives a shift of 0 to 31 for negative bytes.
      // Parsed as y ^ (x << (b & 31)).
      int t = y ^ x << (b & 31);
      y = t - (z << (x & 31) ^ z + t);
      x ^= z + x ^ y * x;
      consts[0] = Integer.bitCount(x) ^ x;
      consts[1] = z - x;
      consts[2] = z - state;
      for (int j = 0; j < 3; j++) {
        // Each round sets y to y + consts[j] * y - y * y with wraparound, so the three constants
        // enter in order 0, 1, 2.
        y += consts[j] * y - y * y;
      }
      // The product wraps, so the sign of b + y alone does not decide the branch.
      if ((b + y) * 383 >= 1) {
        int u = z + x;
        y = y + u - u * 715;
      } else {
        z *= y;
      }
      // The cast to byte keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(z, 30) - y ^ x);
    }
    return out;
  }

  // Scrambles up to 32 bytes using branch logic.
  public byte[] scrambleBytes(byte[] input, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverseBytes(x);
    int z = 819936217;
    int y = reversed ^ 0x30df3bd9;
    // Same limits as mixBytes: null gives empty output, and at most 32 bytes are read.
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      for (int j = 0; j < 3; j++) {
        // z and b do not change inside this loop, so XORing z - b three times has the same effect
        // as XORing it once.
        x ^= z - b;
        // Parsed as y ^= rotateLeft(y, state & 31) + y * j; in the first round j is 0, so the
        // product adds nothing.
        y ^= Integer.rotateLeft(y, state & 31) + y * j;
      }
      // (z ^ z) is 0, so t = y + ((state | y) ^ (y & 0x3a8)).
      int t = y + ((state | y) ^ y & 0x3a8 ^ (z ^ z));
      z += (Integer.bitCount(b) ^ x) + ((z | z) ^ z & 0x1d6);
      y = t + (t + z) * 301;
      // y * b wraps, and & 3 gives 0 to 3 even for negative bytes; 2 and 3 both reach the last
      // else.
      int branch = y * b & 3;
      if (branch == 0) {
        z += y + b ^ Integer.rotateLeft(y, x & 31);
      } else if (branch == 1) {
        y -= Integer.rotateRight(y, b & 31);
      } else {
        // (x ^ x) is 0, so this step sets y to 2 * y + b.
        y += y + b ^ (x ^ x);
      }
      // Parsed as x -= x * z + ((b | x) ^ (x & 0x183)).
      x -= x * z + ((b | x) ^ x & 0x183);
      out[i] = (byte) (Integer.rotateLeft(z, 16) - y ^ x);
    }
    return out;
  }

  // Blends two ints with logic-based steps.
  public int blendInts(int a, int b) {
    int x = b ^ a ^ state;
    int y = Integer.reverseBytes(x) ^ 0x30df3aeb;
    // Integer.rotateRight uses only the low five bits of the distance, so a & 31 matches what the
    // rotation would use.
    int z = x + (x ^ y ^ Integer.rotateRight(x, a & 31));
    int w = 0x30df3aeb ^ (Integer.highestOneBit(a) ^ y ^ Integer.rotateRight(z, z & 31));
    int t = w - (w ^ y);
    // Shift binds tighter than XOR: u = z ^ (y >>> (state & 31)).
    int u = z ^ y >>> (state & 31);
    // True unless reverseBytes(state) ^ y is exactly 1, so for a given state only one value of y
    // reaches the else branch.
    if ((Integer.reverseBytes(state) ^ y) != 1) {
      t = (y | y) ^ y & 0x65;
    } else {
      y ^= (y ^ u) - state * y;
    }
    // u + t enters through a product by 19 with wraparound.
    int v = u - (u ^ y ^ (u + t) * 19);
    // Parsed as (rotateLeft(t - (a + t) * 485, 30) - y) ^ v.
    return Integer.rotateLeft(t - (a + t) * 485, 30) - y ^ v;
  }

  // Splits a string into pieces at points chosen by the mixing state.
  public String[] splitWords(String input) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819936216;
    int y = reversed ^ 0x30df3bd8;
    String safe = input == null ? "" : input;
    // At most the first 64 characters are read, in forward order; anything after them is left out
    // of every piece.
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = safe.charAt(i);
      // Each character changes localState, which then feeds y and x, so a cut point depends on
      // every earlier character.
      localState ^= (y + c) * 739 ^ (Integer.reverseBytes(x) ^ y);
      y -= ((x | x) ^ x & 0x25c) + (localState ^ c);
      x ^= x - localState ^ (localState ^ x);
      int round = 3;
      do {
        // Round 1 always takes the else, because localState * 1 equals localState. Rounds 3 and 2
        // take the first branch unless localState is 0; round 3 also takes the else for
        // Integer.MIN_VALUE.
        if (localState * round != localState) {
          y += x * c;
        } else {
          x ^= x << (x & 31);
        }
      } while (--round > 0);
      sb.append(c);
      // & 5 keeps bits 0 and 2, so token is 0, 1, 4 or 5; a cut happens only when both bits are
      // clear.
      int token = (Integer.rotateLeft(x, 18) ^ localState ^ y) & 5;
      // The character has already been appended, so it ends the current piece. Pieces are never
      // empty, and joined in order they give back the characters read.
      if (token == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing characters that were not followed by a cut.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    // Null or empty input gives an empty array.
    return parts.toArray(new String[parts.size()]);
  }

  // Appends a derived hex suffix to each key and returns a new map.
  public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819936196;
    int y = reversed ^ 0x30df3bc4;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives a new, empty LinkedHashMap on each call.
    if (data == null) {
      return out;
    }
    // A null prefix adds nothing in front of the keys.
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      // String.valueOf turns a null key into the text "null"; its hashCode then seeds the mixing.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      for (int step = 0; step < 4; step++) {
        // Four rounds, each mixing the key hash with the running localState and the field state.
        localState ^= ((x | hash) ^ x & 0xb5) + (state + localState) * 743;
        // (y | y) ^ (y & 0x1e7) is y with those bits cleared, and that is added to y.
        y += (y | y) ^ y & 0x1e7;
      }
      y ^= x * y - (state ^ x);
      localState -= Integer.rotateRight(localState, localState & 31) + (x << (x & 31));
      int t = x + (hash + localState);
      x = t ^ state + t + (y ^ localState);
      int derived = Integer.rotateLeft(x, 19) + y ^ localState;
      // toHexString prints the unsigned value in lowercase without leading zeros, so -1 becomes
      // ffffffff. The running values make each suffix depend on earlier entries in iteration
      // order. If two output keys collide, put keeps the later value. Null values become the text
      // "null".
      out.put(safePrefix + key + Integer.toHexString(derived), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Splits a string into a list of pieces at points chosen by the mixing state.
  public List<String> splitStringToList(String input) {
    int localState = state;
    int bits = Integer.bitCount(localState);
    int x = 819936161;
    int y = bits ^ 0x30df3ba1;
    String safe = input == null ? "" : input;
    // At most the first 64 characters are read, in forward order.
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = safe.charAt(i);
      int t = x + (x + x);
      int round = 4;
      do {
        // t - (t + y) equals -y, so after each round t is the negation of the y that round started
        // with.
        t -= t + y;
        y += t ^ localState;
      } while (--round > 0);
      // Parsed as t ^ ((bitCount(state) ^ localState) + y * localState).
      x = t ^ (Integer.bitCount(state) ^ localState) + y * localState;
      Integer.rotateLeft(x, x & 31);
      for (int j = 0; j < 4; j++) {
        // Four subtractions; x and y stay fixed, but localState changes each time.
        localState -= (x + x) * 653 ^ ((state | y) ^ y & 0x27);
      }
      localState = (Integer.reverseBytes(y) ^ x) - localState * x;
      sb.append(c);
      // Only the low bit is tested, so a cut comes after a character whenever the mixed value is
      // even.
      int token = (Integer.rotateLeft(x, 8) + y ^ localState) & 1;
      if (token == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    // The ArrayList itself is returned and can be changed by the caller; null or empty input gives
    // an empty list.
    return parts;
  }

  // Mixes an int using negation and rotations.
  public int mixNegated(int value) {
    int y = Integer.reverseBytes(value ^ state) ^ 0x30df3ded;
    // Negation wraps: Integer.MIN_VALUE stays Integer.MIN_VALUE.
    int z = 0 - y;
    // rotateLeft(0, n) is 0 and rotateRight(z, 0) is z, so w equals z.
    int w = Integer.rotateLeft(0, y & 31) + Integer.rotateRight(z, 0);
    Integer.rotateRight(z, z & 31);
    for (int i = 0; i < 4; i++) {
      // y - y is 0, so each round XORs 0 and y keeps its value.
      y ^= y - y;
    }
    // With w equal to z and y equal to -z, this is z ^ (rotateLeft(z, 14) - z); the result depends
    // only on value ^ state.
    return z ^ Integer.rotateLeft(w, 14) + y;
  }

  // Scales doubles by a derived ratio.
  public double[] scaleDoubles(double[] values) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819935836;
    int y = reversed ^ 0x30df3a5c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Keeps the low 32 bits of the IEEE 754 bit pattern. The sign and exponent are in the high
      // word, so for example 1.0 and -1.0 give the same raw value 0.
      int raw = (int) Double.doubleToLongBits(values[i]);
      int t = ((state | x) ^ x & 0x350) - localState * y;
      int u = t + (t + raw);
      int round = 3;
      do {
        // Parsed as x -= (x << (y & 31)) + (y - raw). Three rounds, with round 3, 2 and 1.
        x -= (x << (y & 31)) + (y - raw);
        // x - x is 0, so y gains rotateLeft(x, round & 31) unchanged.
        y += Integer.rotateLeft(x, round & 31) ^ x - x;
      } while (--round > 0);
      localState = u - ((x | raw) ^ x & 0x18a);
      // The multiplier is 1 to 128 and the divisor is at least 1, so there is no division by zero,
      // and the positive ratio keeps each value's sign. NaN stays NaN and infinities stay
      // infinite.
      out[i] = values[i] * (((Integer.rotateLeft(x, 15) ^ localState ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  // Scales doubles by a ratio derived with a different chain.
  public double[] transformDoubles(double[] values) {
    int localState = state;
    int x = 0x30df3b71 ^ Integer.reverse(localState);
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int raw = (int) Double.doubleToLongBits(values[i]);
      // (l | l) ^ (l & 0x37b) is l with those bits cleared; XORing that with l leaves l & 0x37b,
      // so step keeps only those bits of localState.
      int step = localState ^ ((localState | localState) ^ localState & 0x37b);
      int product = x * step;
      int shift = (step << (raw & 31)) + product - (Integer.rotateRight(step, x & 31) + x * x);
      for (int j = 0; j < 4; j++) {
        shift = product - (x + x);
      }
      // Parsed as step ^ (shift + shift).
      localState = step ^ shift + shift;
      // x is set once before the loop, so the divisor |x| + 1 is the same for every element.
      out[i] = values[i] * (((Integer.rotateLeft(shift, 2) ^ localState ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  // Generates up to 64 longs from the count.
  public List<Long> generateLongs(int count) {
    int x = state ^ count;
    int reversed = Integer.reverseBytes(x);
    int z = 819936700;
    int y = reversed ^ 0x30df3dbc;
    List<Long> out = new ArrayList<>();
    // count both seeds x and sets the length: negative gives an empty list, and anything above 64
    // gives 64 entries.
    int size = Math.min(64, Math.max(0, count));
    for (int i = 0; i < size; i++) {
      // j counts down from size - 1 to 0 and enters the first branch.
      int j = size - 1 - i;
      // Parsed as ((z | x) ^ (z & 0x2cd)) > x.
      if (((z | x) ^ z & 0x2cd) > x) {
        x ^= j ^ y ^ ((x | x) ^ x & 0x312);
      } else {
        z += y - x;
      }
      int t = x ^ z * state + (x + y) * 815;
      // Parsed as t ^ (z >> (t & 31)), an arithmetic shift.
      x = t ^ z >> (t & 31);
      if (z + state < x) {
        // Parsed as (x + x) ^ (y >>> (state & 31)).
        x = x + x ^ y >>> (state & 31);
        z ^= (z + x) * 585;
      } else {
        y += y >> (state & 31) ^ z - y;
      }
      int rot = x & 31;
      z -= Integer.rotateRight(x, rot) - Integer.rotateLeft(z, rot);
      int derived = Integer.rotateLeft(z, 27) + y ^ x;
      // Parsed as ((long) derived << 32) ^ (z & 0xffffffffL). The mask stops a negative z from
      // sign-extending into the high half; derived 1 with z -1 gives 0x00000001ffffffff.
      out.add((long) derived << 32 ^ z & 0xffffffffL);
    }
    return out;
  }

  // Mixes up to 32 bytes with a seed; the byte values themselves are not used.
  public byte[] mixBytesKeyed(byte[] input, int seed) {
    int x = seed ^ state;
    int bits = Integer.bitCount(x);
    int z = 819935998;
    int y = bits ^ 0x30df3afe;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      // Parsed as y - (((x | z) ^ (x & 0x15a)) + (y + y)).
      int t = y - (((x | z) ^ x & 0x15a) + (y + y));
      int u = z - z * t;
      // With wraparound this reduces to t, since u + x - u - x + t = t, so z becomes t.
      z = u + (x - u - (x - t));
      for (int j = 0; j < 2; j++) {
        // z ^ z is 0, so each round adds nothing.
        z += z ^ z;
      }
      y = t ^ Integer.lowestOneBit(state);
      int round = 1;
      // Post-decrement runs the body once, with round already 0, so y += x * round leaves y
      // unchanged.
      while (round-- > 0) {
        x -= Integer.rotateRight(x, x & 31) - (x - y);
        y += x * round;
      }
      // The cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(z, 27) ^ x ^ y);
    }
    return out;
  }

  // Transforms ints with four-way branch logic.
  public int[] transformInts(int[] values) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819936176;
    int y = reversed ^ 0x30df3bb0;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Parsed as y ^ ((localState >> (x & 31)) - state * x).
      int t = y ^ (localState >> (x & 31)) - state * x;
      for (int j = 0; j < 3; j++) {
        // Parsed as reverseBytes(x) ^ localState ^ (localState + x); three rounds feed x back into
        // itself.
        int n = Integer.reverseBytes(x) ^ localState ^ localState + x;
        x = n + (Integer.rotateLeft(n, t & 31) ^ (Integer.reverse(localState) ^ localState));
      }
      int w = t ^ ((t | v) ^ t & 0x28f);
      // Arrow cases do not fall through, so exactly one arm runs; the selector (x + v) & 3 is 0 to
      // 3.
      switch (x + v & 3) {
        case 0 -> x -= (v | localState) ^ localState & 0x373;
        case 1 -> w += Integer.highestOneBit(w) ^ localState;
        case 2 -> w += Integer.reverseBytes(localState) ^ w;
        case 3 -> localState += x + w;
        default -> x -= localState - x - w * w;
      }
      // w & 31 gives the rotation, so different w values rotate x by different amounts.
      y = w ^ Integer.rotateLeft(x, w & 31);
      // Every element's output depends on the x, y and localState left by the elements before it.
      out[i] = Integer.rotateLeft(x, 24) ^ localState ^ y;
    }
    return out;
  }

  // Appends a derived hex suffix to each key with a different mixing chain.
  public Map<String, String> prefixMapKeysMixed(Map<String, String> data, String prefix) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819935885;
    int y = reversed ^ 0x30df3a8d;
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // a uses localState and y as they were left by the previous entry.
      int a = localState + y;
      int u;
      if ((Integer.bitCount(y) ^ x) == y) {
        // y - (y + y + 0) is -y, so this negates y.
        y -= y + y + (y - y);
        // Parsed as ((a | hash) ^ (a & 0x11f)) ^ (a ^ y).
        u = (a | hash) ^ a & 0x11f ^ (a ^ y);
      } else {
        u = x - (Integer.rotateRight(x, hash & 31) - (state ^ y));
      }
      x = u ^ (a >>> (a & 31) ^ (y ^ hash));
      // x - x is 0, so localState = a ^ (x << (state & 31)).
      localState = a ^ (x << (state & 31)) + (x - x);
      int w = y + x;
      // w & 3 is 0 to 3; values 2 and 3 both take the default arm, which folds the key hash into
      // localState.
      switch (w & 3) {
        case 0 -> y ^= state + y;
        case 1 -> y ^= (y | state) ^ y & 0x18f ^ w;
        default -> localState = (localState + hash) * 79;
      }
      int derived = Integer.rotateLeft(x, 28) ^ localState ^ y;
      // Suffix and collision rules match prefixMapKeys: lowercase unsigned hex, and a later entry
      // overwrites an earlier one with the same output key.
      out.put(safePrefix + key + Integer.toHexString(derived), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Returns the last index whose derived value equals the target, or -1.
  public int findLastIndex(int[] values, int target) {
    // target both seeds x and serves as the match value.
    int x = state ^ target;
    int reversed = Integer.reverse(x);
    int z = 819936316;
    int y = reversed ^ 0x30df3c3c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    // Stays -1 for null, empty, or when no element matches.
    int out = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // y * y wraps and can be negative, so large y may still enter the first branch.
      if (y * y < 13) {
        int t = y + (y - z ^ ((x | x) ^ x & 0x395));
        y = t ^ t << (x & 31);
      } else {
        Integer.reverseBytes(v);
      }
      int rot = Integer.rotateLeft(y, state & 31);
      y ^= (state + rot) * 111 + Integer.rotateLeft(z, y & 31);
      // (z ^ z) is 0, so the first part is z with its highest set bit cleared.
      z = (z ^ Integer.highestOneBit(z) ^ (z ^ z)) - y + (rot - v);
      x = rot ^ y - state;
      for (int j = 0; j < 3; j++) {
        y += (z + z) * 667;
      }
      // Later matches overwrite out, so the highest matching index wins. All elements are still
      // mixed after a match because the running values carry forward.
      if ((Integer.rotateLeft(z, 7) ^ x ^ y) == target) {
        out = i;
      }
    }
    return out;
  }

  // Folds up to 32 longs into a single mixed long value.
  public long foldLongs(long[] values) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819936230;
    int y = reversed ^ 0x30df3be6;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long raw = values[i];
      // XORs the high and low 32-bit halves, the same folding Long.hashCode uses.
      int folded = (int) (raw ^ raw >>> 32);
      int product = y * x;
      int t;
      // The product wraps, so equality with x can hold for more than one value of y.
      if (product == x) {
        int u = localState ^ (y - folded ^ x - folded);
        t = u - (Integer.reverseBytes(state) ^ u);
      } else {
        t = localState + product;
      }
      // (t | t) ^ (t & 0x2c8) is t with those bits cleared; & binds before ^, so this is then
      // XORed with the rotation.
      y -= (t | t) ^ t & 0x2c8 ^ Integer.rotateRight(t, state & 31);
      localState = t + (t + y) * 659;
      x ^= Integer.rotateRight(localState, y & 31);
    }
    // High half is rotateLeft(x, 11) ^ localState ^ y, low half is x unsigned; null or empty input
    // packs the starting values.
    return (long) (Integer.rotateLeft(x, 11) ^ localState ^ y) << 32 ^ x & 0xffffffffL;
  }

  // Builds a running XOR of derived longs.
  public long[] prefixSumLongs(int[] values) {
    int localState = state;
    int bits = Integer.bitCount(localState);
    int x = 819936194;
    int y = bits ^ 0x30df3bc2;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Parsed as localState ^= (y - state).
      localState ^= y - state;
      // Arithmetic shift, so a negative localState stays negative and takes the else.
      if (localState >> (y & 31) > 11) {
        x -= Integer.rotateLeft(x, state & 31);
        y -= localState + y ^ localState + localState;
      } else {
        localState ^= (state | x) ^ x & 0x3c9;
      }
      int t = x + ((y ^ x) - (x + y));
      // The element value v enters only here, through localState * v and (v + localState) * 323.
      x = t - ((state + t) * 149 ^ localState * v) - (v + localState) * 323;
      // out[i] is the XOR of derived longs 0 to i, so XORing out[i] with out[i - 1] gives back the
      // i-th derived long.
      sum ^= (long) (Integer.rotateLeft(x, 10) ^ localState ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  // Appends a derived hex suffix to each key with a third mixing chain.
  public Map<String, String> prefixMapKeysHashed(Map<String, String> data, String prefix) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819936393;
    int y = reversed ^ 0x30df3c89;
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // Parsed as x + (x - hash - ((y | localState) ^ (y & 0x2ff))). localState is not reassigned
      // in this loop and stays equal to state.
      int t = x + (x - hash - ((y | localState) ^ y & 0x2ff));
      x = t - ((t + localState) * 769 + hash * localState);
      y += (y + y) * 969 ^ (x + x) * 263;
      int round = 2;
      // Post-decrement runs the body twice, with round 1 and then round 0.
      while (round-- > 0) {
        if (y >> (round & 31) < 25) {
          // x - x is 0, so this branch zeroes y.
          y = x - x;
        } else {
          x -= state + y;
        }
      }
      // Parsed as (rotateLeft(x, 18) + y) ^ localState.
      int hashed = Integer.rotateLeft(x, 18) + y ^ localState;
      out.put(safePrefix + key + Integer.toHexString(hashed), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Counts trimmed strings, each tagged with a derived hex suffix.
  public Map<String, Integer> countStrings(String[] values) {
    int localState = state;
    int bits = Integer.bitCount(localState);
    int x = 819936810;
    int y = bits ^ 0x30df3e2a;
    // At most 32 items are counted; null items have hash 0 and an empty base.
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String item = values[i];
      int itemHash = item == null ? 0 : item.hashCode();
      for (int j = 0; j < 4; j++) {
        // Each round assigns the same value, so after the loop localState = (y + y) * 61.
        localState = (y + y) * 61;
      }
      // (l & 0xe2) ^ l is localState with the bits of 0xe2 cleared.
      localState = localState & 0xe2 ^ (localState | localState);
      y ^= localState << (localState & 31);
      x += Integer.lowestOneBit(localState) ^ x;
      // Arrow cases run one arm with no fall-through; x * localState wraps before & 3.
      switch (x * localState & 3) {
        case 0 -> localState += itemHash + x - (x + localState);
        case 1 -> localState -= ((state | localState) ^ localState & 0x10) - x * y;
        case 2 -> y ^= (Integer.bitCount(localState) ^ x) + Integer.rotateLeft(localState, itemHash & 31);
        case 3 -> {
          localState |= y;
          localState ^= y & 0x3b5;
        }
        default -> localState ^= x + localState ^ x - localState;
      }
      // & 0x1f gives 0 to 31, so the suffix is one or two lowercase hex digits.
      int token = (Integer.rotateLeft(x, 21) ^ localState ^ y) & 0x1f;
      // Trimming makes " a" and "a" share a base. Because the suffix can be one or two digits,
      // base "a1" with token 3 and base "a" with token 0x13 both give "a13" and share a count.
      String base = item == null ? "" : item.trim();
      String composite = base + Integer.toHexString(token);
      Integer current = out.get(composite);
      // First sight of a composite key stores 1, later sights add 1; keys keep first-seen order.
      out.put(composite, current == null ? 1 : current + 1);
    }
    return out;
  }

  // Generates up to 64 longs from the seed.
  public List<Long> generateSequence(int seed) {
    int x = state ^ seed;
    int reversed = Integer.reverse(x);
    int z = 819936586;
    int y = reversed ^ 0x30df3d4a;
    List<Long> out = new ArrayList<>();
    // seed both seeds the mixing and sets the length, capped at 64; a negative seed gives an empty
    // list.
    int size = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < size; i++) {
      int mix = (z + y) * 453 ^ ((z | z) ^ z & 0x26b);
      // mix * mix wraps; the result mixes into x together with state and y.
      x = x + (mix - state) + (mix * mix + ((state | y) ^ y & 0x21d));
      int shift = x & 31;
      y -= ((y | mix) ^ y & 0x314) + (x >>> shift);
      // rotateRight(y, 0) is y, so the else arm subtracts y from mix.
      int t = mix - ((Integer.highestOneBit(mix) ^ mix) >= x ? (mix << shift) + ((x | x) ^ x & 0xce)
          : Integer.rotateRight(y, 0));
      // Integer.bitCount(i) brings the position into z, so equal states at different indexes still
      // differ.
      z = t + (Integer.bitCount(i) ^ t);
      int tail = Integer.rotateLeft(z, 15) + y ^ x;
      // High half is tail and low half is z unsigned, packed as in generateLongs.
      out.add((long) tail << 32 ^ z & 0xffffffffL);
    }
    return out;
  }

  // Counts trimmed strings with a different suffix derivation.
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819936742;
    int y = reversed ^ 0x30df3de6;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String item = values[i];
      int itemHash = item == null ? 0 : item.hashCode();
      int t = x ^ (Integer.lowestOneBit(state) ^ localState);
      // Parsed as localState + (((localState + localState) * 813) ^ (localState >> (state & 31))).
      int u = localState + ((localState + localState) * 813 ^ localState >> (state & 31));
      int w = u - ((t + itemHash) * 541 + (u ^ itemHash));
      // w - (w - t) reduces to t with wraparound, so localState becomes t.
      localState = w - (w - t);
      for (int j = 0; j < 2; j++) {
        // For j = 0 this always holds. For j = 1, t >>> 1 <= t holds for t >= 0 and fails for
        // negative t, whose unsigned shift is a large positive value.
        if (t >>> (j & 31) <= t) {
          y ^= y >>> (localState & 31);
        } else {
          t = Integer.bitCount(y) ^ localState;
        }
      }
      x = t - ((itemHash | localState) ^ localState & 0x1c9);
      // Parsed as ((rotateLeft(x, 31) - y) ^ localState) & 0x1f; the suffix and the trimming rules
      // are the same as in countStrings.
      int token = (Integer.rotateLeft(x, 31) - y ^ localState) & 0x1f;
      String base = item == null ? "" : item.trim();
      String composite = base + Integer.toHexString(token);
      Integer current = out.get(composite);
      out.put(composite, current == null ? 1 : current + 1);
    }
    return out;
  }

  // Appends a derived hex suffix to each key with a fourth mixing chain.
  public Map<String, String> mapKeysHashed(Map<String, String> data, String prefix) {
    int localState = state;
    int bits = Integer.bitCount(localState);
    int x = 819936101;
    int y = bits ^ 0x30df3b65;
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // localState is not reassigned in this loop and stays equal to state, so shift and the first
      // term of t are the same for every entry.
      int shift = localState & 31;
      int t = x + ((localState >> shift) - state * localState);
      // localState ^ localState is 0, so u starts equal to y.
      int u = y ^ (localState ^ localState);
      if (Integer.rotateLeft(u, shift) <= localState) {
        int rot = Integer.rotateLeft(u, state & 31);
        // Parsed as (rot & 0x134) ^ (state | rot).
        u = rot & 0x134 ^ (state | rot);
      } else {
        t ^= localState + u;
      }
      y = (u ^ hash) - (localState + t) * 471;
      // y - y is 0, so w = t + rotateRight(localState, t & 31).
      int w = t - (y - y - Integer.rotateRight(localState, t & 31));
      x = w + ((w ^ y) + (w + localState) * 973);
      int mapped = Integer.rotateLeft(x, 30) ^ localState ^ y;
      // Only x and y carry from one entry to the next; the suffix and collision rules match the
      // other map methods.
      out.put(safePrefix + key + Integer.toHexString(mapped), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Mixes up to 32 bytes using a different branch pattern.
  public byte[] mixBytesReversed(byte[] input, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int z = 819935973;
    int y = reversed ^ 0x30df3ae5;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      int t = x ^ ((state + x) * 121 ^ y - b) ^ Integer.reverseBytes(z);
      // b is sign-extended, so a negative byte gives Integer.MIN_VALUE here and 0 gives 0.
      int u = Integer.highestOneBit(b) ^ y;
      // u ^ (u ^ y) reduces to y, so z takes the current y.
      z = u ^ (u ^ y);
      y = (t + z) * 447 - (y + t) * 515;
      // y - b wraps, so the comparison is on signed 32-bit results.
      if (y - b < t) {
        int mixed = t + ((Integer.reverse(y) ^ y) + (Integer.reverse(state) ^ z));
        // Parsed as mixed + ((z >> (b & 31)) ^ (mixed ^ z)).
        t = mixed + (z >> (b & 31) ^ (mixed ^ z));
      } else {
        z = t + y;
      }
      int shift = b & 31;
      int w = t - ((y << shift) - (y + z) * 911);
      x = w ^ Integer.rotateLeft(w, shift);
      out[i] = (byte) (Integer.rotateLeft(z, 29) ^ x ^ y);
    }
    return out;
  }

  // Mixes ints, then selection-sorts them; largest first when descending is set.
  public int[] mixAndSelectSort(int[] values, boolean descending) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819936656;
    int y = reversed ^ 0x30df3d90;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        // Parsed as ((state | localState) ^ (localState & 0x303)) < x; each of the four rounds
        // changes either localState or x.
        if (((state | localState) ^ localState & 0x303) < x) {
          localState -= y >> (v & 31);
        } else {
          x += (localState + y) * 337;
        }
      }
      y = x + localState ^ Integer.rotateLeft(x, localState & 31);
      // Arrow cases run one arm; values 2 and 3 both take the default.
      switch ((y ^ state) & 3) {
        case 0 -> y -= localState - x + (y >> (x & 31));
        case 1 -> y ^= localState - v ^ state + y;
        default -> localState ^= Integer.lowestOneBit(state) ^ x;
      }
      out[i] = Integer.rotateLeft(x, 25) ^ localState ^ y;
    }
    // Selection sort for fixed length arrays.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // The strict comparison keeps the earliest of equal extremes as best, but the swap below
        // can move equal values past each other, so this sort is not stable.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // When best equals i, the swap leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  // Mixes a single int with logic-based steps.
  public int mixSingle(int value) {
    int x = state ^ value;
    int y = Integer.reverseBytes(x) ^ 0x30df3c3c;
    // x ^ (lowestOneBit(k) ^ x) cancels x, so low is the lowest set bit of the literal and does
    // not depend on value or state.
    int low = x ^ (Integer.lowestOneBit(819936316) ^ x);
    // The two y terms cancel, so t = value ^ 0x8f0be048, independent of state.
    int t = value ^ y ^ 0x8f0be048 ^ y;
    // (t - t) is 0. t * state wraps before the comparison; the right-hand side XORs in a term
    // fixed by the literal.
    return (t * state < 18 ? t + (state + t - (819936316 - (t - t)) * t) : t)
        ^ (low ^ Integer.rotateLeft((low | low) ^ low & 0x2dc, 31));
  }

  // Mixes ints, then selection-sorts them with a different mixing chain.
  public int[] mixIntsSelection(int[] values, boolean descending) {
    int localState = state;
    int bits = Integer.bitCount(localState);
    int x = 819936422;
    int y = bits ^ 0x30df3ca6;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // The switch expression yields one value per arm with no fall-through.
      int t = switch (localState + localState & 3) {
        case 0 -> localState + v;
        case 1 -> localState - ((y + y) * 209 - (x >>> (y & 31)));
        case 2 -> (y | x) ^ y & 0x165;
        default -> state * x;
      };
      // Parsed as t - ((x - t) ^ (t ^ v)).
      localState = t - (x - t ^ (t ^ v));
      x += localState + v;
      // (y ^ y) is 0, so the first part is just y before the XORs.
      y = y + (y ^ y) ^ (state ^ localState) ^ (Integer.lowestOneBit(v) ^ x ^ Integer.rotateRight(localState, localState & 31));
      out[i] = Integer.rotateLeft(x, 13) - y ^ localState;
    }
    // Selection sort for fixed length arrays.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  // Mixes two ints into a combined hash-like value.
  public int combineHash(int a, int b) {
    int x = a ^ b ^ state;
    int y = Integer.bitCount(x) ^ 0x30df3ba7;
    // (y | y) ^ (y & 0x26b) is y with those bits cleared; the result is added to the literal.
    int z = 819936167 + (1639872334 != y ? (y | y) ^ y & 0x26b : Integer.reverse(y) ^ 0x30df3ba7);
    int w = x + (z * z - (state + x));
    int t = y ^ (w ^ z) - w * y;
    int mix = w + (Integer.rotateRight(t, z & 31) - (w + z));
    int round = 3;
    do {
      // Subtraction binds before >>>, so z = (z - ((state ^ z) - (reverse(z) ^ z))) >>> (t & 31);
      // t is fixed, so all three rounds use the same shift.
      z = z - ((state ^ z) - (Integer.reverse(z) ^ z)) >>> (t & 31);
    } while (--round > 0);
    // Parsed as mix ^ (rotateLeft(z, 7) - t).
    return mix ^ Integer.rotateLeft(z, 7) - t;
  }

  // Mixes ints, then insertion-sorts them; largest first when descending is set.
  public int[] mixAndInsertSort(int[] values, boolean descending) {
    int localState = state;
    int factor = Integer.reverseBytes(localState) ^ 0x30df3d43;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Only the highest set bit of v enters here, so values with the same top bit give the same
      // XOR term.
      localState ^= (Integer.highestOneBit(v) ^ 0x30df3d43) + factor * localState;
      int square = localState * localState;
      int t = square + (square + state) * 685;
      int rot;
      // The product wraps, so the branch does not follow the sign of t directly.
      if ((819936579 + t) * 883 >= 819936579) {
        t = (localState >> (v & 31)) - ((localState | localState) ^ localState & 0x382);
        rot = Integer.rotateLeft(t, 3);
      } else {
        rot = Integer.reverse(state) ^ localState ^ 819936579 - state;
      }
      factor = t + rot;
      // out[i] depends only on factor and localState, since the rotated literal is the same each
      // time.
      out[i] = Integer.rotateLeft(819936579, 11) - factor ^ localState;
    }
    for (int i = 1; i < len; i++) {
      int current = out[i];
      int j;
      // Same stable insertion sort as in mixAndSortInts.
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  // Splits a string, read from the end, into pieces.
  public String[] splitReversed(String input) {
    int localState = state;
    int bits = Integer.bitCount(localState);
    int x = 819936653;
    int y = bits ^ 0x30df3d8d;
    String safe = input == null ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are taken from index len - 1 down to 0, so the pieces hold the text reversed:
      // "abc" yields pieces that join to "cba".
      char c = safe.charAt(len - 1 - i);
      int t = y - localState * y;
      int shift = c & 31;
      localState ^= t >>> shift;
      for (int j = 0; j < 3; j++) {
        // localState - t differs from localState exactly when t is not 0.
        if (localState - t != localState) {
          t = localState << shift;
        } else {
          x += x + localState;
        }
      }
      x ^= t >>> shift ^ Integer.rotateRight(x, localState & 31);
      y = t + (state + t);
      sb.append(c);
      // & 2 tests one bit, so token is 0 or 2 and a cut follows when that bit is clear.
      int token = (Integer.rotateLeft(x, 4) + y ^ localState) & 2;
      if (token == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Builds a running difference of derived longs; the input values are not used.
  public long[] cumulativeLongs(int[] values) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819936178;
    int y = reversed ^ 0x30df3bb2;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = localState ^ Integer.highestOneBit(state);
      int shift = x & 31;
      int u = t + Integer.rotateLeft(x, shift);
      int doubled = y + y;
      int w = u + (doubled ^ doubled * 325);
      int mixed = Integer.rotateRight(y, shift) + (x - (w ^ ((w | w) ^ w & 0x39c) - ((x | y) ^ x & 0x1fa)));
      localState = Integer.rotateRight(mixed, state & 31) ^ mixed + mixed;
      int round = 2;
      do {
        if (y + round == y) {
          x = Integer.rotateLeft(x, x & 31) - (y ^ localState);
        } else {
          y -= Integer.rotateLeft(x, localState & 31);
        }
      } while (--round > 0);
      // Subtracting wraps in 64 bits; out[i - 1] - out[i] gives back the i-th derived long, and
      // out[0] is its negation.
      acc -= (long) (Integer.rotateLeft(x, 9) - y ^ localState) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  // Mixes ints, then insertion-sorts them with a different mixing chain.
  public int[] mixAndInsertSortAlt(int[] values, boolean descending) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819936453;
    int y = reversed ^ 0x30df3cc5;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      y += Integer.rotateRight(y, y & 31);
      int t = x + ((localState | y) ^ localState & 0x185 ^ (localState + v) * 573);
      int u = localState ^ (t + y) * 335;
      int w = t - ((Integer.lowestOneBit(v) ^ u) - (u + v) * 619);
      x = w - ((v + w) * 251 + ((state | w) ^ w & 0x245));
      // Integer.reverse(0) is 0, so localState = u ^ x.
      localState = u ^ (Integer.reverse(0) ^ x);
      out[i] = Integer.rotateLeft(x, 10) + y ^ localState;
    }
    for (int i = 1; i < len; i++) {
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // Same stable insertion sort as in mixAndSortInts.
      out[j + 1] = current;
    }
    return out;
  }

  // Groups values into 12 buckets derived from the mixing state.
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int localState = state;
    int x = Integer.bitCount(localState) ^ 0x30df3adc;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // localState ^ localState ^ k is k, so localState is reset to 0x30df3adc on every element.
      localState ^= localState ^ 0x30df3adc;
      int t;
      if (Integer.rotateRight(819935964, 0) <= 819935964) {
        t = x - ((x | localState) ^ x & 0x2fb);
      } else {
        t = x ^ (Integer.lowestOneBit(localState) ^ 0x30df3adc);
      }
      int u = t + ((Integer.reverseBytes(t) ^ 0x30df3adc) - (state + localState));
      // Parsed as u - ((u | v) ^ (u & 0x2b3)); v enters x only here.
      x = u - ((u | v) ^ u & 0x2b3);
      // Clearing the sign bit keeps % 12 in 0 to 11; without it Java gives negative remainders,
      // such as -13 % 12 = -1.
      int key = ((Integer.rotateLeft(819935964, 24) ^ localState ^ x) & 0x7fffffff) % 12;
      // A bucket is created the first time its key appears, so only used keys are present, in
      // first-seen order.
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      // The bucket holds v ^ x rather than v, so the original value can be recovered only with
      // that element's x.
      bucket.add(v ^ x);
    }
    return out;
  }

  // Maps a string, read from the end, to printable characters.
  public String scrambleString(String input) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819936481;
    int y = reversed ^ 0x30df3ce1;
    String safe = input == null ? "" : input;
    // At most 64 characters are read from the end of that prefix, and the output has one character
    // for each.
    int len = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = safe.charAt(len - 1 - i);
      // Parsed as localState ^ ((y * x) - (x << (localState & 31))).
      int t = localState ^ y * x - (x << (localState & 31));
      int round = 2;
      // Post-decrement runs the body twice, with round 1 and then round 0.
      while (round-- > 0) {
        if (t + round != x) {
          t += (x | y) ^ x & 0x20e;
        } else {
          x += t >> (round & 31);
        }
      }
      // lowestOneBit(y) ^ y clears the lowest set bit of y before & 3 picks the arm.
      switch ((Integer.lowestOneBit(y) ^ y) & 3) {
        case 0 -> x += (state | x) ^ x & 0x177;
        case 1 -> t ^= y ^ c;
        case 2 -> x += (Integer.reverse(t) ^ t) + state * t;
        case 3 -> t += (t >> (x & 31)) - (y >>> (t & 31));
        default -> t -= y << (t & 31);
      }
      // Parsed as x ^= (t - c) ^ ((y | y) ^ (y & 0x246)).
      x ^= t - c ^ ((y | y) ^ y & 0x246);
      localState = t * x;
      // & 0x3f gives 0 to 63 and + 32 gives 32 to 95, so each output character is printable ASCII
      // from space through underscore.
      int pseudo = ((Integer.rotateLeft(x, 4) - y ^ localState) & 0x3f) + 32;
      out.append((char) pseudo);
    }
    return out.toString();
  }

  // Mixes up to 32 bytes with a different dependent chain.
  public byte[] mixBytesAlt(byte[] input, int seed) {
    int x = seed ^ state;
    int bits = Integer.bitCount(x);
    int z = 819936108;
    int y = bits ^ 0x30df3b6c;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      int t = z + state * y;
      int round = 1;
      // Post-decrement runs the body once, with round 0 inside.
      while (round-- > 0) {
        // t + x equals x exactly when t is 0.
        if (t + x == x) {
          t -= (x + y) * 671 - ((state | x) ^ x & 0x26d);
        } else {
          x ^= (state | x) ^ x & 0x1e9 ^ (t ^ round);
        }
      }
      y += x;
      // Parsed as t + ((state ^ x) - (t + b)).
      z = t + ((state ^ x) - (t + b));
      // x - (b + x) is -b, so the next line sets x to -b * (1 + y) with wraparound.
      int u = x - (b + x);
      x = u + u * y;
      out[i] = (byte) (Integer.rotateLeft(z, 6) ^ x ^ y);
    }
    return out;
  }

  // Hashes a string with a seed; only the string's length affects the result.
  public int hashStringSeeded(String input, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverseBytes(x);
    int z = 819936499;
    int y = reversed ^ 0x30df3cf3;
    String safe = input == null ? "" : input;
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      safe.charAt(len - 1 - i);
      // highestOneBit(z) ^ z is z with its top set bit cleared, and that is added to z.
      z += Integer.highestOneBit(z) ^ z;
      for (int j = 0; j < 2; j++) {
        int t = z * z + state * y;
        z = t - (x << (j & 31) ^ (y + t) * 423);
      }
      x ^= (x + z) * 697;
      int round = 3;
      // Post-decrement gives round 2, 1 and 0 inside the body, so x drops by 3 in total.
      while (round-- > 0) {
        y ^= z + x;
        x -= round;
      }
      int u = y ^ y * z;
      // Parsed as u ^ ((state + u) ^ (u ^ x)).
      y = u ^ (state + u ^ (u ^ x));
    }
    return Integer.rotateLeft(z, 7) ^ x ^ y;
  }

  // Scrambles up to 32 bytes with a different branch path.
  public byte[] scrambleBytesAlt(byte[] input, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverseBytes(x);
    int z = 819935864;
    int y = reversed ^ 0x30df3a78;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      // Parsed as (y - (z - y)) ^ lowestOneBit(b).
      y = y - (z - y) ^ Integer.lowestOneBit(b);
      for (int j = 0; j < 3; j++) {
        // Holds only when x ^ j is exactly 8.
        if ((x ^ j) == 8) {
          y -= x - y;
        } else {
          z = (y >>> (y & 31)) - (z & 0x373 ^ (state | z));
        }
      }
      // Parsed as z ^ ((x + z) * 777 - ((z | x) ^ (z & 0x12b))) ^ (bitCount(b) ^ y).
      z = z ^ (x + z) * 777 - ((z | x) ^ z & 0x12b) ^ (Integer.bitCount(b) ^ y);
      for (int k = 0; k < 3; k++) {
        // z, b, y and state do not change in this loop, so each of the three rounds assigns the
        // same value to x.
        x = (z | b) ^ z & 0x201 ^ (z ^ b) ^ ((y + z) * 397 ^ state + z);
      }
      int tail = Integer.rotateLeft(z, 19) + y ^ x;
      // The cast keeps the low 8 bits of tail.
      out[i] = (byte) (tail);
    }
    return out;
  }

  // Generates up to 64 longs with a different branch structure.
  public List<Long> generateLongsAlt(int count) {
    int x = state ^ count;
    int y = Integer.bitCount(x) ^ 0x30df3a6d;
    List<Long> out = new ArrayList<>();
    // count seeds x and sets the length, capped at 64; a negative count gives an empty list.
    int size = Math.min(64, Math.max(0, count));
    for (int i = 0; i < size; i++) {
      int j = size - 1 - i;
      y ^= x * x;
      int t = x ^ 0x30df3a6d;
      // Parsed as t ^ ((819935853 - j) - y * t).
      int step = t ^ 819935853 - j - y * t;
      Integer.reverse(819935853);
      for (int k = 0; k < 2; k++) {
        // Parsed as ((y | 0x30df3a6d) ^ 1) ^ ((y + step) * 155); two rounds.
        y = (y | 0x30df3a6d) ^ 1 ^ (y + step) * 155;
      }
      // x is rebuilt from j and step alone, dropping the x it had at the start of the iteration.
      x = (Integer.highestOneBit(j) ^ 0x30df3a6d) - (819935853 << (step & 31));
      int derived = Integer.rotateLeft(819935853, 1) ^ x ^ y;
      // Parsed as ((long) derived << 32) ^ (819935853 & 0xffffffffL), so the low half is the same
      // literal in every entry and only the high half varies.
      out.add((long) derived << 32 ^ 819935853 & 0xffffffffL);
    }
    return out;
  }

  // Groups values into 4 buckets derived from the mixing state.
  public Map<Integer, List<Integer>> groupByModulo(int[] values) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819935835;
    int y = reversed ^ 0x30df3a5b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      y = y + (localState + localState) * 807 + v + x * localState;
      for (int j = 0; j < 4; j++) {
        // y * localState wraps, so the comparison is on the signed 32-bit product.
        if (y * localState > 7) {
          x ^= y - state;
        } else {
          x += (state + y) * 699;
        }
      }
      localState ^= Integer.reverse(state) ^ y;
      // Masking the sign bit keeps % 4 in 0 to 3; buckets appear in first-seen order.
      int key = ((Integer.rotateLeft(x, 4) + y ^ localState) & 0x7fffffff) % 4;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      // As in groupByBucket, the stored value is v ^ y, not v.
      bucket.add(v ^ y);
    }
    return out;
  }

  // Mixes ints with a different dependent chain.
  public int[] mixInts(int[] values) {
    int localState = state;
    int reversed = Integer.reverse(localState);
    int x = 819936604;
    int y = reversed ^ 0x30df3d5c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = localState + (Integer.rotateLeft(y, v & 31) - (Integer.reverseBytes(v) ^ y));
      int u = t + ((v + t) * 913 - (x + y));
      for (int j = 0; j < 4; j++) {
        u = Integer.reverseBytes(y) ^ x;
        x -= (u + y) * 335;
      }
      // Parsed as (u << (state & 31)) + ((y | y) ^ (y & 0x1b5)).
      localState = (u << (state & 31)) + ((y | y) ^ y & 0x1b5);
      if (Integer.rotateLeft(x, state & 31) > localState) {
        x ^= (y + y) * 493;
        y += Integer.reverse(y) ^ localState;
      } else {
        y = y ^ Integer.reverseBytes(y) ^ (localState + x) * 991;
      }
      // Parsed as (rotateLeft(x, 29) + y) ^ localState.
      out[i] = Integer.rotateLeft(x, 29) + y ^ localState;
    }
    return out;
  }

  // Mixes up to 32 bytes with a wider dependent chain.
  public byte[] mixBytesWide(byte[] input, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int z = 819936162;
    int y = reversed ^ 0x30df3ba2;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      int t = (state + x) * 721;
      int shift = z & 31;
      // Parsed as (x ^ t ^ rotateRight(y, shift) ^ lowestOneBit(state)) - (bitCount(state) ^ y).
      int u = (x ^ (t ^ Integer.rotateRight(y, shift)) ^ Integer.lowestOneBit(state))
          - (Integer.bitCount(state) ^ y);
      // Parsed as y ^ ((bitCount(y) ^ y) + (b + u)); the byte enters only through b + u.
      int w = y ^ (Integer.bitCount(y) ^ y) + (b + u);
      y = w - Integer.rotateRight(z, w & 31);
      int rot = Integer.rotateLeft(u, state & 31);
      int combined = y | z;
      int mixed = u ^ rot - (y & 0x3a0 ^ combined);
      // Holds unless the rotated y is exactly 9.
      if (Integer.rotateRight(y, state & 31) != 9) {
        x = mixed - (y & 0x29 ^ combined);
        y -= ((z | state) ^ z & 0x285) + ((state | z) ^ z & 0x13);
      } else {
        x = mixed + Integer.rotateRight(mixed, shift);
      }
      for (int j = 0; j < 2; j++) {
        // Parsed as y ^= z ^ x ^ (state + x); two rounds, alternating with the z update.
        y ^= z ^ x ^ state + x;
        z ^= (Integer.lowestOneBit(z) ^ z) + (state + y);
      }
      out[i] = (byte) (Integer.rotateLeft(z, 20) ^ x ^ y);
    }
    return out;
  }

  // Mixes two ints and combines them with the gcd of two derived values.
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ state;
    int y = Integer.reverse(x) ^ 0x30df3c7e;
    int z = y - ((x | x) ^ x & 0x105 ^ state * y);
    int w = 0x30df3c7e ^ (Integer.reverseBytes(x) ^ z);
    // Parsed as (w ^ (z ^ a)) + ((state + x) * 839 + (lowestOneBit(z) ^ x)).
    w = (w ^ (z ^ a)) + ((state + x) * 839 + (Integer.lowestOneBit(z) ^ x));
    if ((state ^ z) < x) {
      z -= Integer.rotateRight(x, a & 31) + (Integer.reverse(x) ^ z);
    }
    int v = ((w | w) ^ w & 0x296 ^ (x ^ w) + (x & 0x37c ^ (x | a))) - Integer.rotateRight(z, z & 31);
    // As in mixPair, the long abs and the + 1 keep both operands positive, so the gcd loop ends
    // without division by zero.
    long first = Math.abs((long) a) + (v & 0xff) + 1L;
    long second = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived values.
    while (second != 0L) {
      long t = first % second;
      first = second;
      second = t;
    }
    // Parsed as first ^ (v ^ (rotateLeft(w, 6) - z)); the int is sign-extended to long.
    return first ^ (v ^ Integer.rotateLeft(w, 6) - z);
  }

  // Hashes a string, read from the start, with a seed.
  public int hashStringForward(String input, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int z = 819935863;
    int y = reversed ^ 0x30df3a77;
    String safe = input == null ? "" : input;
    // The first 64 characters are read in forward order, unlike hashString.
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = safe.charAt(i);
      // c & 31 picks the rotation, so each character first chooses which variable changes; values
      // 2 and 3 take the default.
      switch (Integer.rotateLeft(x, c & 31) & 3) {
        case 0 -> z += y * z;
        case 1 -> x -= x * x;
        default -> y = state ^ z;
      }
      int t = z - ((c ^ x) + (x ^ z));
      int round = 2;
      do {
        // Parsed as ((y | round) ^ (y & 0x7a)) <= y; two rounds, with round 2 and then 1.
        if (((y | round) ^ y & 0x7a) <= y) {
          x ^= y + t;
        } else {
          y += state * y;
        }
      } while (--round > 0);
      int rot = Integer.rotateRight(y, t & 31);
      // Parsed as x + ((y | t) ^ (y & 0x65) ^ (t + x)) - (rot ^ (y + state)).
      x = x + ((y | t) ^ y & 0x65 ^ t + x) - (rot ^ y + state);
      z = Integer.rotateRight(y, state & 31) - (t + x) * 507 ^ state;
    }
    return Integer.rotateLeft(z, 26) + y ^ x;
  }

  // Mixes two ints and combines them with the gcd of two other derived values.
  public long gcdMixAlt(int a, int b) {
    int x = a ^ b ^ state;
    int y = Integer.bitCount(x) ^ 0x30df3ddf;
    // Parsed as y - (rotateLeft(k, y & 31) ^ (x >>> 31)); x >>> 31 is x's sign bit as 0 or 1.
    int z = y - (Integer.rotateLeft(819936735, y & 31) ^ x >>> 31);
    int w = Integer.lowestOneBit(819936735) ^ z;
    int t = 819936735 + (w ^ z << (state & 31));
    int u;
    // z * z wraps before it is compared with a.
    if (z * z != a) {
      u = t >>> (a & 31);
      // x - x is 0, so t is unchanged.
      t += x - x;
    } else {
      u = z ^ (t >> (x & 31)) - ((state | z) ^ z & 0x5c);
    }
    int p = t - Integer.rotateLeft(t, t & 31);
    int q = x - (x ^ p);
    // As in mixPair, both operands are at least 1, so the gcd loop ends.
    long first = Math.abs((long) a) + (q & 0xff) + 1L;
    long second = Math.abs((long) b) + (p & 0xff) + 1L;
    // Euclid's algorithm on the two derived values.
    while (second != 0L) {
      long r = first % second;
      first = second;
      second = r;
    }
    // Parsed as first ^ (q ^ (rotateLeft(p, 4) - u)), sign-extended to long.
    return first ^ (q ^ Integer.rotateLeft(p, 4) - u);
  }

  // Splits a string, read from the end, into a list of pieces.
  public List<String> splitReversedToList(String input) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819936653;
    int y = reversed ^ 0x30df3d8d;
    String safe = input == null ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads backwards like splitReversed, so pieces hold characters in reversed order.
      char c = safe.charAt(len - 1 - i);
      if (y * x < localState) {
        Integer.lowestOneBit(x);
      }
      // Parsed as (localState | x) ^ (localState & 0x2de).
      y = (localState | x) ^ localState & 0x2de;
      int t = (y + y) * 901 - (localState + y);
      // Arrow cases run one arm; (y + t) * 507 wraps before & 3.
      switch ((y + t) * 507 & 3) {
        case 0 -> t += Integer.reverse(y) ^ x;
        case 1 -> t = Integer.rotateRight(y, x & 31) + (Integer.reverseBytes(y) ^ y);
        case 2 -> t ^= Integer.reverse(x) ^ x;
        case 3 -> x -= y - x + (t >>> (c & 31));
        default -> y = (x + t) * 811;
      }
      localState = Integer.rotateLeft(x, c & 31) ^ t;
      sb.append(c);
      // & 2 tests one bit, so a cut follows whenever that bit is clear.
      int token = (Integer.rotateLeft(x, 17) ^ localState ^ y) & 2;
      if (token == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  // Mixes ints with a three-way branch.
  public int[] mixIntsAlt(int[] values) {
    int localState = state;
    int reversed = Integer.reverseBytes(localState);
    int x = 819936393;
    int y = reversed ^ 0x30df3c89;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // y - (y - y) is y.
      int t = y - (y - y);
      int round = 2;
      do {
        // Two rounds, with round 2 and then 1.
        x -= localState - x + Integer.rotateLeft(t, t & 31);
        t = (t + localState) * 213 + (t >> (round & 31));
      } while (--round > 0);
      y = x ^ localState;
      // x ^ x is 0, so x keeps its value.
      x ^= x ^ x;
      int branch = Integer.rotateRight(y, state & 31) & 3;
      if (branch == 0) {
        localState ^= x << (v & 31);
      } else if (branch == 1) {
        y += Integer.rotateLeft(localState, y & 31);
      } else {
        // branch 3 takes the first alternative and branch 2 the second.
        y ^= branch != 2 ? x * y - Integer.rotateRight(y, localState & 31) : (v | localState) ^ localState & 0x1c6;
      }
      out[i] = Integer.rotateLeft(x, 24) - y ^ localState;
    }
    return out;
  }

  // Builds a running XOR of derived longs with a different chain.
  public long[] xorPrefixLongs(int[] values) {
    int localState = state;
    int bits = Integer.bitCount(localState);
    int x = 819936540;
    int y = bits ^ 0x30df3d1c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = x ^ ((y | y) ^ y & 0x6d);
      int u = t + (y - state + (Integer.highestOneBit(localState) ^ t));
      for (int j = 0; j < 2; j++) {
        // u * u equals u with wraparound only for u 0 or 1, so other values take the first branch.
        if (u * u != u) {
          u ^= Integer.reverseBytes(y) ^ y;
        } else {
          y = (u + u) * 309 - Integer.rotateLeft(y, u & 31);
        }
      }
      // Parsed as (y & 0x2f4) ^ (y | u).
      y = y & 0x2f4 ^ (y | u);
      x = u ^ localState - v;
      localState -= Integer.rotateRight(localState, state & 31);
      // Running XOR, as in prefixSumLongs: XORing out[i] with out[i - 1] gives back the i-th
      // derived long.
      acc ^= (long) (Integer.rotateLeft(x, 29) + y ^ localState) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  // Mixes an int that was first passed through MixingHasher.
  public int mixHashed(int value) {
    // Only mixInt(value) reaches the mixing below; value is not read again. A new MixingHasher is
    // created on each call.
    int hashed = new MixingHasher().mixInt(value);
    int x = state ^ hashed;
    int y = Integer.reverseBytes(x) ^ 0x30df3bc6;
    // z depends only on state, so it is the same for every value.
    int z = 819936198 - (state ^ 0x30df3bc6);
    for (int round = 0; round < 3; round++) {
      // z - x wraps; the comparison is signed.
      if (z - x < y) {
        y -= (z + x) * 789 ^ (state ^ z);
      } else {
        y = x - y;
      }
    }
    int w = y + ((x ^ x) - (z ^ x));
    // Parsed as (rotateLeft(z, 8) + (w + ((z + hashed) * 159 - ((hashed | w) ^ (w & 0x31e))))) ^
    // (x + (w << (x & 31))).
    return Integer.rotateLeft(z, 8) + (w + ((z + hashed) * 159 - ((hashed | w) ^ w & 0x31e))) ^ x + (w << (x & 31));
  }
}
