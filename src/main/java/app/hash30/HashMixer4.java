/*
 * Deterministic bit-mixing routines that turn ints, int arrays, longs, strings and string maps
 * into hashed numbers, encoded strings, sorted derived arrays, keyed counts or buckets, all driven
 * by the mutable seed field and fixed constants. Each method copies seed and constants into local
 * registers, steps them once per input element with shifts, rotations, multiplies and branches,
 * and packs the final registers into its result. Calls share no state except seed, so they may run
 * in any order. Several shapes recur: running 64-bit sums with the mix in the high word,
 * last-match index searches, Euclid's gcd on offset absolute values, and LinkedHashMap outputs in
 * insertion order.
 */
package app.hash30;

import app.hash127.ScrambleCodec2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed-constant integer mixing routines. Array and string inputs are capped
 * at 32 (or 64) elements; null inputs are treated as empty.
 */
public final class HashMixer4 {
  /**
   * Read by every method and written by none, so changing it changes every result; with the
   * default 162611, seed & 31 is 19, bitCount(seed) is 11 and highestOneBit(seed) is 131072.
   */
  public int seed = 162611;
  public final long salt;

  public HashMixer4() {
    salt = 82534275L;
  }

  /**
   * Mixes one int with seed in a fixed straight-line sequence plus one branch chosen by the low
   * two bits of h0 + input; no state is kept between calls.
   */
  public int scramble(int input) {
    int h0 = seed ^ input;
    int h1 = Integer.reverseBytes(h0) ^ 0x4EB6352;
    int h3 = h1 + (h0 * input + (h1 - seed));
    int h2 = 0x4EB6352 - input;
    // Parsed as h3 ^ (h3 + h0), since + binds tighter than ^.
    int h5 = h3 ^ h3 + h0;
    // The & 3 keeps two bits, so the selector is 0..3 even for a negative sum.
    switch (h0 + input & 3) {
      case 0:
        h2 += input ^ h5;
        break;
      case 1:
        // Reduces to h2 with bits 0x1B cleared: h2 | h2 is h2, h2 - h2 is 0, and h2 ^ (h2 & 0x1B)
        // drops those bits.
        h0 += (h2 | h2) ^ h2 & 0x1B ^ h2 - h2;
        break;
      case 2:
        h0 += Integer.reverse(h0) ^ h2;
        break;
      case 3:
        // h2 ^ (x ^ h2) cancels h2, so h2 becomes bitCount(seed), which is 11 for the default
        // seed.
        h2 ^= Integer.bitCount(seed) ^ h2;
        break;
      default:
        h0 ^= Integer.reverseBytes(input) ^ h0;
        break;
    }

    // Evaluated as (rotateLeft(h2, 5) + h5) ^ h0.
    return Integer.rotateLeft(h2, 5) + h5 ^ h0;
  }

  /**
   * Produces one 64-bit running total per element: each step mixes the element into registers
   * carried from earlier steps, packs a 64-bit value and adds it to hash, so out[i] - out[i-1]
   * (wrapping) is element i's own contribution.
   */
  public long[] runningHashes(int[] values) {
    int ebx = seed;
    int edi = 82534570;
    int edx = Integer.reverse(ebx) ^ 0x4EB60AA;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long hash = 0L;
    for (int i = 0; i < count; i++) {
      int value = values[i];
      int ecx = seed;
      int eax;
      // Signed test: a result with the top bit set counts as not positive and takes the shift
      // branch.
      if (((edx | ecx) ^ edx & 0x1C2) > 0) {
        eax = edx + (ebx + edi) * 443;
      } else {
        eax = edx - (edx << (ecx & 31) ^ edi << (edi & 31));
      }
      // (ebx | ebx) ^ (ebx & 0x132) is ebx with bits 0x132 cleared, so ebx grows by that masked
      // copy of itself each element.
      ebx += (ebx | ebx) ^ ebx & 0x132;
      // Unsigned shift by the element's low five bits; the tmp >= 7 test then decides whether edi
      // or eax absorbs the element.
      int tmp = ebx >>> (value & 31);
      if (tmp >= 7) {
        edi = tmp + (tmp ^ ecx);
      } else {
        eax = eax & 0x2FC ^ (eax | edi) ^ (value + edi) * 37;
      }
      int esi = eax ^ (ecx + ebx) * 623;
      edx = esi ^ ((ebx | esi) ^ ebx & 0x115);
      // High word is (rotateLeft(edi, 7) + edx) ^ ebx, whose sign extension from the cast is
      // shifted out; edi & 0xFFFFFFFFL zero-extends the low word. The sum wraps on overflow.
      hash += (long) (Integer.rotateLeft(edi, 7) + edx ^ ebx) << 32 ^ edi & 0xFFFFFFFFL;
      out[i] = hash;
    }
    return out;
  }

  /**
   * Counts trimmed strings under keys that append a hex suffix from 0 to 1f derived from the
   * running registers and each string's hashCode, so equal strings can land under different keys;
   * LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String,Integer> countStrings(String[] values) {
    int eax = seed;
    int eby = Integer.bitCount(eax) ^ 0x4EB627B;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < count; i++) {
      // A null entry hashes as 0 and later becomes empty key text.
      int h = values[i] == null ? 0 : values[i].hashCode();
      int esi = (eby ^ 82534992 - (eax - 82535035)) + (82535035 - h);
      // Uses the current eax, which is updated every element, so whether the subtraction below
      // runs can change from element to element.
      int sel = (Integer.reverseBytes(82535035) ^ eax) & 3;
      if (sel != 0 && sel != 1) {
        eax -= esi * eax;
      }
      // eax | eax is just eax; eby and eax are rebuilt so the next element sees this element's
      // hash and all earlier ones.
      int both = eax | eax;
      eby = (eax & 0x178 ^ both) - (eax << (h & 31));
      eax += both ^ eax & 0x3C2;
      String key0 = (values[i] == null ? "" : values[i].trim());
      // Masking with 31 gives 0..31, so toHexString appends one or two lowercase hex digits, e.g.
      // 26 appends "1a".
      String key = "" + key0 + Integer.toHexString((Integer.rotateLeft(82535035, 21) - eby ^ eax) & 31);
      Integer cur = out.get(key);
      // First sighting stores 1; repeats increment the stored count.
      out.put(key, cur == null ? 1 : (cur + 1));
    }
    return out;
  }

  /**
   * Mixes the value returned by ScrambleCodec2.mixTail with seed through two rounds and returns an
   * int; a new ScrambleCodec2 is created on each call.
   */
  public int blend(int input) {
    int ecx = (new ScrambleCodec2()).mixTail(input);
    int eax = seed ^ ecx;
    int ecx2 = 82534638;
    int edx = Integer.reverseBytes(eax) ^ 0x4EB60EE;
    // edx starts from reverseBytes(eax) and is then reduced by a product on 82534638 + eax.
    edx -= Integer.reverseBytes(eax) ^ edx ^ (82534638 + eax) * 795;
    for (int i = 0; i < 2; i++) {
      int tmp = ecx2 - ((Integer.reverse(eax) ^ eax) - ((eax | ecx2) ^ eax & 0x102));
      // The loop counter enters only through (edx | i), so the two rounds differ only in bit 0 of
      // that term.
      ecx2 = tmp ^ ((edx | i) ^ edx & 0x2C2) + ((tmp | eax) ^ tmp & 0xDD);
    }
    // Parsed as ecx2 ^ ((ecx2 >> (ecx2 & 31)) + (edx >>> (ecx & 31))); ecx still holds the mixTail
    // result here.
    int esi = ecx2 ^ (ecx2 >> (ecx2 & 31)) + (edx >>> (ecx & 31));
    esi -= (esi | edx) ^ esi & 0x24D;
    // esi ^ esi cancels, so the added term is edx; with the default seed, eax is shifted left by
    // 19 before the rotate.
    return eax ^ Integer.rotateLeft(eax << (seed & 31), 2) + (esi ^ esi ^ edx);
  }

  /**
   * Maps each of up to 32 ints to a new int through registers carried across elements, so out[i]
   * depends on every earlier element as well as input[i].
   */
  public int[] transformArray(int[] input) {
    int edx = seed;
    int ecx = 0x4EB6186 ^ Integer.bitCount(edx);
    int count = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int ebx = input[i];
      int sum = seed + edx;
      // ecx is updated before the element is read, from seed + edx and a right rotation by edx &
      // 31.
      ecx = (ecx + sum) * 55 ^ Integer.rotateRight(ecx, edx & 31);
      int esi = sum + (ecx + ebx) * 599;
      // highestOneBit(seed) is 131072 for the default seed.
      esi += Integer.highestOneBit(seed) ^ esi ^ (esi + ecx) * 753;
      // Four rounds; each either reduces ecx by edx * ebx when the masked esi equals ecx, or
      // replaces edx with a value built from esi alone.
      for (int j = 4; j > 0; --j) {
        if (((esi | (j - 1)) ^ esi & 0xEC) == ecx) {
          ecx -= edx * ebx;
        } else {
          // (esi | esi) ^ (esi & 0x16E) is esi with bits 0x16E cleared, minus esi squared with
          // wrap.
          edx = ((esi | esi) ^ esi & 0x16E) - esi * esi;
        }
      }
      out[i] = Integer.rotateLeft(esi, 13) ^ edx ^ ecx;
    }
    return out;
  }

  /**
   * Folds two ints into one; a and b enter only through a ^ b ^ seed, so swapping them gives the
   * same result.
   */
  public int combine(int a, int b) {
    int eax = a ^ b ^ seed;
    int ebx = 82534593;
    int edx = Integer.reverseBytes(eax) ^ 0x4EB60C1;
    for (int i = 0; i < 2; ++i) {
      // ebx loses the same rotated eax term each round plus a copy of itself shifted left by seed
      // & 31 (19 by default).
      ebx -= Integer.rotateLeft(eax, eax & 31) + (ebx << (seed & 31));
    }
    int ecx = Integer.reverse(eax) ^ edx;
    for (int i = 3; i > 0; --i) {
      // When this holds, the next line xors zero and changes nothing, so every later round repeats
      // the same outcome.
      if (Integer.rotateLeft(ecx, edx & 31) < edx) {
        edx ^= (ecx - ecx);
      } else {
        ecx = ecx & 0x204 ^ (ecx | ebx) ^ (seed ^ edx);
      }
    }
    // ecx ^ ecx is 0, so esi is edx + (bitCount(seed) ^ ebx).
    int esi = edx + (Integer.bitCount(seed) ^ ebx ^ (ecx ^ ecx));
    // Evaluated as (ecx - (ecx ^ esi)) ^ (rotateLeft(ebx, 27) - esi).
    return ecx - (ecx ^ esi) ^ Integer.rotateLeft(ebx, 27) - esi;
  }

  /**
   * Copies entries in iteration order under keys prefix + key + hex suffix; the suffix registers
   * never read the key or value, so the suffix depends only on seed and the entry's position.
   */
  public Map<String,String> prefixKeys(Map<String,String> input, String prefix) {
    int ebx = seed;
    int ecx = Integer.reverse(ebx) ^ 0x4EB5FDF;
    int esi = 82534367;
    Map<String,String> out = new LinkedHashMap<String,String>();
    // A null map returns an empty map before prefix is checked; a null prefix is treated as empty.
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> en : input.entrySet()) {
      // String.valueOf turns a null key or value into "null".
      String key = String.valueOf(en.getKey());
      int eax = ecx ^ (ecx + esi) * 969 - Integer.rotateRight(esi, 31);
      int edi = ((ebx ^ (ecx ^ ebx)) + esi) * 505;
      int t = edi & 31;
      Integer.rotateRight(eax, t);
      Integer.bitCount(eax);
      // Four rounds of eax += 0x4EB5FDF ^ eax, each building on the previous result.
      for (int j = 0; j < 4; j++) {
        eax += 0x4EB5FDF ^ eax;
      }
      ecx = eax + ((seed | 0x4EB5FDF) ^ 0x145);
      ebx = edi ^ (esi >>> t ^ edi + edi);
      // If two entries build the same key, the later value replaces the earlier one in the first
      // one's position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(esi, 24) ^ ebx ^ ecx), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Generates min(limit, 64) longs, none for zero or negative limits, each from registers carried
   * across iterations and started from seed ^ limit.
   */
  public List<Long> sequenceLongs(int limit) {
    int ecx = seed ^ limit;
    int edx = 82534303;
    int esi = Integer.reverseBytes(ecx) ^ 0x4EB5F9F;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < count; i++) {
      for (int j = 0; j < 4; j++) {
        int shift = edx & 31;
        // The test depends on edx only; the first branch leaves edx unchanged, so once taken it is
        // taken for the remaining inner rounds.
        if (Integer.rotateRight(edx, shift) != 19) {
          ecx ^= (Integer.highestOneBit(seed) ^ edx) - (edx << shift);
        } else {
          // Simplifies to edx = seed + edx * edx.
          edx -= edx - seed - edx * edx;
        }
      }
      int edi = edx ^ Integer.bitCount(edx);
      ecx += ecx + seed - (seed ^ ecx);
      // esi ^ (x ^ esi) cancels, leaving esi equal to the lowest set bit of edi, or 0 when edi is
      // 0.
      esi ^= Integer.lowestOneBit(edi) ^ esi;
      // Parsed as (edi >> (edi & 31)) & 3, which is 0..3.
      switch (edi >> (edi & 31) & 3) {
        case 0:
          esi = Integer.rotateLeft(ecx, i & 31) ^ (Integer.lowestOneBit(edi) ^ edi);
          break;
        case 1:
          ecx ^= Integer.reverseBytes(seed) ^ ecx;
          break;
        case 2:
          edi = seed ^ esi;
          break;
        default:
          // esi ^ esi is 0, so edi becomes ecx >> (esi & 31).
          edi = (esi ^ esi) + (ecx >> (esi & 31));
          break;
      }
      int sum = edi + (ecx ^ esi);
      edx = sum ^ esi + sum - (sum + sum) * 447;
      // High word from the rotated mix, low word zero-extended edx.
      long v = (long) (Integer.rotateLeft(edx, 12) ^ ecx ^ esi) << 32 ^ edx & 0xFFFFFFFFL;
      out.add(v);
    }
    return out;
  }

  /**
   * Builds one derived int per input element (up to 32), then insertion-sorts the derived values;
   * the returned array holds those values, not the inputs.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int edx = seed;
    int esi = 82534450;
    int ecx = Integer.reverse(edx) ^ 0x4EB6032;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int ebx = input[i];
      // edx += edx * edx is edx * (edx + 1) with wrap.
      edx += edx * edx;
      // Arithmetic shift, so the sign of ecx is kept.
      ecx >>= edx & 31;
      switch ((ecx ^ ecx) & 3) {
        case 0:
          edx ^= edx ^ edx ^ ecx * edx;
          break;
        case 1:
          edx -= edx ^ edx;
          break;
        case 2:
          edx += ecx >> (seed & 31);
          break;
        default:
          ecx += edx ^ ecx;
          break;
      }
      int eax = (esi + edx) * 457;
      int mixed = esi ^ Integer.reverse(seed) ^ eax;
      // Parsed as mixed - ((edx ^ mixed) + (mixed << (mixed & 31))).
      esi = mixed - ((edx ^ mixed) + (mixed << (mixed & 31)));
      out[i] = Integer.rotateLeft(esi, 6) - ecx ^ edx;
    }
    // Insertion sort: equal values are never moved past each other, so it is stable; descending
    // flips only the comparison. Example ascending [3, 1, 2]: key 1 shifts 3 right giving [1, 3,
    // 2], then key 2 shifts 3 giving [1, 2, 3].
    for (int i = 1; i < count; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte (up to 32) from registers started at key ^ seed and
   * carried forward, so each byte depends on all earlier bytes.
   */
  public byte[] scrambleBytes(byte[] input, int key) {
    int eax = key ^ seed;
    int ecx = 82534455;
    int edx = Integer.bitCount(eax) ^ 0x4EB6037;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = input[i];
      int tmp = eax + eax;
      int mix;
      // tmp is twice eax; the usual path folds tmp * 53 into ecx, the other runs only when tmp
      // equals ecx exactly.
      if (tmp != ecx) {
        ecx ^= tmp * 53;
        mix = Integer.reverseBytes(seed) ^ ecx;
      } else {
        mix = eax - ecx;
      }
      // b is a signed byte; b & 31 still yields 0..31 for negative bytes.
      ecx = (ecx ^ mix) + Integer.rotateLeft(edx, b & 31);
      // Parsed as edx += (b + ecx) ^ (ecx * b), with b sign-extended to int.
      edx += b + ecx ^ ecx * b;
      // Signed comparison, so any negative seed ^ ecx takes the first branch.
      if ((seed ^ ecx) < 23) {
        ecx -= Integer.rotateRight(edx, eax & 31);
      } else {
        edx -= ecx * ecx - (eax >>> (ecx & 31));
      }
      eax ^= (Integer.reverseBytes(seed) ^ ecx) + (ecx << (seed & 31));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(ecx, 26) - edx ^ eax);
    }
    return out;
  }

  /**
   * Single-pass mix of v and seed with one signed comparison choosing whether esi and ebx or ebp
   * absorb an extra product.
   */
  public int mixValue(int v) {
    int esi = seed ^ v;
    int ecx = Integer.reverse(esi) ^ 0x4EB5FDA;
    // highestOneBit(ecx) ^ ecx is ecx with its top set bit cleared.
    int eax = 82534362 + (Integer.highestOneBit(ecx) ^ ecx);
    int ebp = eax + ((esi << (eax & 31)) - (eax - v));
    // ecx ^ ecx - ecx parses as ecx ^ 0, so edx is ecx + (v + esi) * 877.
    int edx = (ecx ^ ecx - ecx) + (v + esi) * 877;
    int ebx = (esi >>> (edx & 31)) + esi * edx ^ edx;
    if (((esi | ebx) ^ esi & 0x3AB) > ebp) {
      esi = (esi + seed) * 871 ^ (esi ^ ebx);
      ebx += (esi | ebp) ^ esi & 0x255 ^ (seed + ebp) * 497;
    } else {
      ebp ^= (esi + ebx) * 171 - esi * ebx;
    }
    // Returned as ebx ^ esi ^ rotateLeft(ebp, 29).
    return ebx ^ (esi ^ Integer.rotateLeft(ebp, 29));
  }

  /**
   * Hashes up to 16 rows and 16 cells per row into one long, skipping null rows; each row is read
   * from its last counted cell back to the first.
   */
  public long hashMatrix(int[][] m) {
    int ebx = seed;
    int esi = 82534738;
    int edi = Integer.reverseBytes(ebx) ^ 0x4EB6152;
    int max = m == null ? 0 : Math.min(m.length, 16);
    for (int row = 0; row < max; row++) {
      int[] r = m[row];
      if (r == null) continue;
      // Longer rows are cut to 16 before reversal: a row of 20 reads indices 15 down to 0 and
      // ignores 16..19.
      int cols = Math.min(r.length, 16);
      for (int col = 0; col < cols; col++) {
        int cell = m[row][cols - 1 - col];
        int ebp = ebx + (ebx - cell);
        switch (((esi | esi) ^ esi & 0x14D) & 3) {
          case 0:
            break;
          case 1:
            edi -= esi * ebp - (ebp ^ ebp);
            break;
          case 2:
            edi = seed ^ esi ^ (edi ^ cell) ^ edi;
            break;
          default:
            edi = Integer.rotateRight(esi, seed & 31);
            break;
        }
        int mixed = edi ^ seed;
        ebx = seed * edi ^ mixed >>> (cell & 31) ^ mixed;
        // A zero cell makes esi 0, and multiplying keeps it 0 for every later cell.
        esi *= cell;
      }
    }
    // High word (rotateLeft(esi, 13) + edi) ^ ebx, low word zero-extended esi.
    return (long) (Integer.rotateLeft(esi, 13) + edi ^ ebx) << 32 ^ esi & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index i (0..31) where the value mixed from values[0..i] and target equals
   * target, or -1; values[i] is never compared to target directly.
   */
  public int indexOfValue(int[] values, int target) {
    int esi = seed ^ target;
    int eax = 82534986;
    int edi = Integer.bitCount(esi) ^ 0x4EB624A;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < count; i++) {
      // Each element enters multiplied by edi, which already carries earlier elements.
      int ebx = values[i] * edi;
      esi = esi ^ (edi >> (edi & 31)) + ebx ^ (edi - eax ^ ebx);
      edi = (esi + eax) * 65;
      // (esi * edi) & 3 picks the update applied before the match test.
      switch (esi * edi & 3) {
        case 0:
          edi += seed + edi;
          break;
        case 1:
          esi -= (edi + esi) * 425 - (edi ^ edi);
          break;
        case 2:
          edi ^= esi ^ esi;
          break;
        case 3:
          eax += (seed | esi) ^ esi & 0x3DD;
          break;
        default:
          eax -= Integer.rotateRight(esi, seed & 31);
          break;
      }
      // Later matches overwrite out, so the last match wins.
      if ((Integer.rotateLeft(eax, 15) + edi ^ esi) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Mixes input with seed, using input & 31 as a shift, and chooses a tail term by a signed
   * comparison between edi * edx and esi.
   */
  public int spread(int input) {
    int ebx = seed ^ input;
    int shift = input & 31;
    int ecx = Integer.bitCount(ebx) ^ 0x4EB6071;
    // The left shift of ecx and the unsigned right shift of the constant both use the input's low
    // five bits.
    ecx ^= (ecx << shift) + (82534513 >>> shift);
    int edx = ebx + (((ebx | input) ^ ebx & 0x139) + (ebx << (ebx & 31)));
    int ebp = 0x4EB6071 ^ ((0x4EB6071 | input) ^ 0x31) + (seed ^ 0x4EB6071);
    int prod = edx * input;
    // Parsed as ecx ^ (ecx * input + prod).
    int esi = ecx ^ ecx * input + prod;
    int edi = ebp ^ esi + ebp;
    int tail;
    if (edi * edx <= esi) {
      int t = esi - (((input | esi) ^ esi & 0x20C) - prod);
      tail = edi - t + (t << (edi & 31));
    } else {
      // edi - edi is 0, so tail is esi - (esi >>> (edx & 31)).
      tail = edi - edi - (esi >>> (edx & 31)) + esi;
    }
    // Returned as edx ^ (rotateLeft(edi, 3) + tail).
    return edx ^ Integer.rotateLeft(edi, 3) + tail;
  }

  /**
   * Encodes up to 64 characters, read from the last of them to the first, into one output
   * character each; registers carry forward, so every output character depends on all characters
   * read so far.
   */
  public String encodeReversed(String input) {
    int ebx = seed;
    int edi = 82535014;
    int ecx = Integer.reverse(ebx) ^ 0x4EB6266;
    String v = input == null ? "" : input;
    int len = Math.min(v.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // For a 100-character string len is 64, so the loop reads indices 63 down to 0 and
      // characters 64..99 are never read.
      char c = v.charAt(len - 1 - i);
      // Parsed as (ecx - (((edi | edi) ^ (edi & 0x22B)) + (ebx ^ ecx))) ^ (edi << (ebx & 31)).
      int step = ecx - (((edi | edi) ^ edi & 0x22B) + (ebx ^ ecx)) ^ edi << (ebx & 31);
      int sum = edi + step;
      edi -= ((ebx + (sum * 17 - (seed + edi)) | edi) ^ edi & 0x1D7) + sum;
      // The current character enters only here, xored into edi.
      ecx = (edi ^ c) - Integer.rotateLeft(step, edi & 31);
      // Each round sets edi to 3 * edi, so edi ends as 9 times its value before the loop, and ebx
      // keeps the second round's (edi + ecx) * 243.
      for (int j = 0; j < 2; j++) {
        edi += edi + edi;
        ebx = (edi + ecx) * 243;
      }
      // Output characters fall in the printable range 32..95.
      sb.append((char) (((Integer.rotateLeft(edi, 8) + ecx ^ ebx) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index i for which the registers, stepped once per element from seed ^ target,
   * mix to target, or -1 if none.
   */
  public int findIndex(int[] values, int target) {
    int edx = seed ^ target;
    int ecx = 82535264;
    int esi = Integer.reverseBytes(edx) ^ 0x4EB6360;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < count; i++) {
      int ebx = values[i];
      // A fresh four-slot table per element holds the values folded into edx below.
      int[] tmp = new int[4];
      int ebp = esi - (seed ^ ecx);
      ecx -= Integer.rotateRight(ebp, ebp & 31);
      int shift = ecx & 31;
      esi = ebp ^ (ecx >> shift) - (ebp >>> (seed & 31));
      tmp[0] = (ecx + ecx) * 69;
      tmp[1] = (edx + esi) * 579;
      tmp[2] = ecx >> (edx & 31);
      tmp[3] = ecx ^ esi;
      for (int t = 0; t < 4; t++) {
        // Simplifies to edx = (edx >> shift) + tmp[t]: each round keeps a shifted copy of edx and
        // adds the next table value.
        edx += (edx >> shift) - (edx - tmp[t]);
      }
      edx ^= (esi | edx) ^ esi & 0x2E3 ^ Integer.rotateRight(esi, seed & 31);
      // Later matches overwrite out, so the last match wins.
      if ((Integer.rotateLeft(ecx, 17) - esi ^ edx) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Same output shape as prefixKeys, entries copied in iteration order under prefix + key + hex
   * suffix, but here the key's hashCode feeds the suffix registers.
   */
  public Map<String,String> hashKeys(Map<String,String> input, String prefix) {
    int ebx = seed;
    int ecx = 82534396;
    int edi = Integer.bitCount(ebx) ^ 0x4EB5FFC;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> en : input.entrySet()) {
      String key = String.valueOf(en.getKey());
      int h = key.hashCode();
      int eax = edi - Integer.rotateRight(edi, seed & 31);
      // Runs exactly once with i = 1, so the test is ebx + eax > 0.
      for (int i = 1; i > 0; --i) {
        int sum = ebx + eax;
        if (sum > i - 1) {
          ebx += eax * ebx;
        } else {
          ebx ^= sum;
        }
      }
      int shifted = ecx << (eax & 31);
      // shifted - (ecx + shifted) equals -ecx with wrap, so the shift amount never reaches esi.
      int esi = shifted - (ecx + shifted);
      edi = esi - (h * esi ^ esi >> (esi & 31));
      int shift = ebx & 31;
      Integer.rotateLeft(ecx, shift);
      Integer.reverseBytes(ebx);
      // Each round multiplies ecx by 1 + 2^shift with wrap; with shift 1 ecx triples per round, 81
      // times after four.
      for (int j = 0; j < 4; j++) {
        ecx += ecx << shift;
      }
      // Colliding keys keep the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(ecx, 2) - edi ^ ebx), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Straight-line mix of input and seed with two fixed rounds; no state is kept between calls.
   */
  public int churn(int input) {
    int eax = input ^ seed;
    int ecx = 0x4EB61F9 ^ Integer.reverse(eax);
    int edx = (eax + eax + seed) * 427 ^ eax >>> (eax & 31);
    int ebx = ecx - Integer.rotateLeft(eax, seed & 31);
    for (int i = 0; i < 2; i++) {
      // Each round rebuilds eax from ebx and the previous eax's low five bits, then edx absorbs
      // ebx squared xored with the rotated eax.
      eax = (ebx >> (eax & 31)) + seed * ebx;
      edx -= ebx * ebx ^ Integer.rotateRight(eax, ebx & 31);
    }
    int shift = edx & 31;
    int esi = eax - (Integer.rotateRight(eax, shift) ^ (Integer.reverseBytes(edx) ^ edx));
    // edi is esi xored with its arithmetic right shift by edx & 31.
    int edi = esi ^ esi >> shift;
    // Evaluated as (edi + (seed + edi) * 251) ^ (rotateLeft(edx + (edx ^ ebx), 1) + ebx).
    return edi + (seed + edi) * 251 ^ Integer.rotateLeft(edx + (edx ^ ebx), 1) + ebx;
  }

  /**
   * Returns the last index whose stepped register mix equals target, or -1; registers start from
   * seed ^ target and carry across elements.
   */
  public int lastIndexOfValue(int[] values, int target) {
    int edx = seed ^ target;
    int eax = Integer.reverse(edx) ^ 0x4EB62A5;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int ebx = values[i];
      eax -= Integer.rotateRight(edx, seed & 31);
      // (edx | edx) ^ (edx & 0x38) is edx with bits 0x38 cleared.
      int esi = edx - (((edx | edx) ^ edx & 0x38) - Integer.rotateLeft(eax, 5));
      esi = esi - (82535077 - ebx ^ (seed ^ esi));
      for (int j = 3; j > 0; --j) {
        // Signed comparison on a wrapped product, so the branch can differ between the three
        // rounds as esi changes.
        if ((esi + esi) * 889 < 23) {
          esi ^= Integer.rotateLeft(eax, ebx & 31) + ((eax | 0x4EB62A5) ^ eax & 0x112);
        } else {
          esi ^= (eax | esi) ^ eax & 0xA1;
        }
      }
      edx = esi * esi + Integer.rotateRight(esi, ebx & 31);
      // Later matches overwrite found, so the last match wins.
      if ((Integer.rotateLeft(82535077, 27) ^ edx ^ eax) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Derives two offsets from a, b and seed, runs Euclid's algorithm on |a| and |b| each raised by
   * an offset, and xors the gcd with mixed registers.
   */
  public long gcdMix(int a, int b) {
    int ecx = a ^ b ^ seed;
    int edx = Integer.reverseBytes(ecx) ^ 0x4EB61E3;
    int eax;
    if (82534499 >= ecx) {
      eax = 0x4EB61E3 ^ ecx - a;
      ecx += eax ^ ecx;
    } else {
      eax = 82534883 + (edx + a - (ecx >> (seed & 31)));
    }
    int esi = eax - (Integer.rotateLeft(edx, edx & 31) ^ eax);
    int ebx = ecx ^ seed;
    int edi = ecx - ((seed + ebx) * 885 ^ ebx + ebx);
    // Working in long keeps Math.abs exact for Integer.MIN_VALUE (2147483648), and the + 1 makes
    // both operands at least 1, so the loop runs at least once and the gcd is at least 1.
    long x = Math.abs((long) a) + (edi & 0xFF) + 1L;
    long y = Math.abs((long) b) + (esi & 0xFF) + 1L;
    // Euclid's algorithm; x ends as the gcd.
    while (y != 0L) {
      // Example: x = 12, y = 8 gives remainder 4, then 8 and 4 give 0, leaving x = 4.
      long r = x % y;
      x = y;
      y = r;
    }
    // The int on the right is sign-extended to long, so a negative mix also flips the gcd's upper
    // 32 bits.
    return x ^ (edi ^ Integer.rotateLeft(esi, 13) ^ ebx);
  }

  /**
   * Same gcd-and-xor shape as gcdMix, with its operands offset by the low bytes of ecx and eax
   * after two rotation rounds.
   */
  public long gcdFold(int a, int b) {
    int ecx = a ^ b ^ seed;
    int edx = Integer.reverseBytes(ecx) ^ 0x4EB61B5;
    int eax;
    // Rotates a fixed constant by a & 31; the else branch runs only when that rotation equals 24.
    if (Integer.rotateLeft(82534837, a & 31) != 24) {
      edx ^= Integer.rotateLeft(ecx, 21) - Integer.rotateRight(edx, ecx & 31);
      eax = 82534837 + (Integer.reverseBytes(a) ^ ecx);
    } else {
      eax = 0x4EB61B5 ^ (82534837 + ecx) * 95 - ((ecx | 0x4EB61B5) ^ ecx & 0x1B5);
    }
    int esi = edx + (edx + edx);
    int edi = esi - (seed ^ esi ^ (Integer.lowestOneBit(esi) ^ eax));
    for (int i = 2; i > 0; --i) {
      // ecx is replaced each round by eax rotated by seed & 31 (19 by default), so only the last
      // round's value is used afterwards.
      ecx = Integer.rotateLeft(eax, seed & 31);
      eax ^= ((seed | eax) ^ eax & 0x3C7) - (edi ^ (i - 1));
    }
    int ebx = eax + ecx + ((ecx + a) * 407 ^ (eax ^ ecx));
    int ebp = ebx - (((seed | ecx) ^ ecx & 0x16D) - (ebx - a));
    long x = Math.abs((long) a) + (ecx & 0xFF) + 1L;
    long y = Math.abs((long) b) + (eax & 0xFF) + 1L;
    // Euclid's algorithm; x ends as the gcd.
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }
    // Sign extension of the int mix applies here as in gcdMix.
    return x ^ (ecx ^ Integer.rotateLeft(eax, 12) ^ ebp);
  }

  /**
   * Mix of input and seed with a four-round loop whose signed test decides each round whether edx
   * or ebp changes.
   */
  public int twist(int input) {
    int eax = seed ^ input;
    int ecx = 82534322;
    int edx = Integer.reverse(eax) ^ 0x4EB5FB2;
    int ebx = eax - ((eax + eax) * 175 - (Integer.lowestOneBit(input) ^ 0x4EB5FB2));
    Integer.rotateRight(82534322, edx & 31);
    // Two rounds of ecx += ecx ^ edx with a fixed edx.
    for (int i = 0; i < 2; i++) {
      ecx += ecx ^ edx;
    }
    int esi = ebx ^ ((ebx | edx) ^ ebx & 0x29F);
    int edi = ecx - (esi ^ input);
    int ebp = edi + ((Integer.reverse(seed) ^ edi) + (edi - input));
    int mixed = esi + (input + edx ^ ((seed | edx) ^ edx & 0x292));
    for (int i = 0; i < 4; i++) {
      if ((edx + edx) * 717 < mixed) {
        edx -= ebp * edx ^ (edx ^ ebp);
      } else {
        // mixed - mixed is 0, so ebp becomes -(ebp + edx).
        ebp = mixed - mixed - (ebp + edx);
      }
    }
    return Integer.rotateLeft(ebp, 30) ^ mixed ^ edx;
  }

  /**
   * The character read inside the loop is not used, so the result depends only on key, seed and
   * the length capped at 64; strings of equal capped length hash alike.
   */
  public int hashByLength(String input, int key) {
    int eax = key ^ seed;
    int ecx = Integer.bitCount(eax) ^ 0x4EB62A7;
    String v = input == null ? "" : input;
    int len = Math.min(v.length(), 64);
    for (int i = 0; i < len; i++) {
      v.charAt(len - 1 - i);
      int edx = ecx - (eax + seed) * 553;
      int esi = edx ^ seed;
      for (int j = 0; j < 3; j++) {
        // Signed test against the round number 0, 1 or 2; a failing round leaves esi as is.
        if (esi + edx > j) {
          esi ^= Integer.rotateRight(esi, edx & 31);
        }
      }
      eax = esi + (Integer.reverseBytes(edx) ^ esi);
      ecx = edx + (eax + eax);
    }
    // Returns (rotateLeft(82535079, 25) - ecx) ^ eax.
    return Integer.rotateLeft(82535079, 25) - ecx ^ eax;
  }

  /**
   * Builds one derived int per input element (up to 32) and selection-sorts the derived values; as
   * with sortInts, the inputs themselves are not returned.
   */
  public int[] selectionSortInts(int[] input, boolean descending) {
    int ebx = seed;
    int esi = 82534370;
    int ecx = Integer.bitCount(ebx) ^ 0x4EB5FE2;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = input[i];
      for (int j = 0; j < 2; j++) {
        // ecx is not changed inside this loop, so ebx drops by the same bitCount(seed) ^ ecx
        // twice.
        ebx -= Integer.bitCount(seed) ^ ecx;
      }
      int scaled = (seed + esi) * 559;
      int shift = value & 31;
      ecx -= scaled ^ esi >> shift;
      esi -= Integer.rotateRight(ebx, esi & 31);
      int high = esi >>> (seed & 31);
      int low = esi >> shift;
      int sum = high + low;
      int edx = sum - (sum << (sum & 31));
      int edi = edx + esi;
      // Signed threshold: edi of 16 or more takes the first branch.
      if (edi > 15) {
        ebx = edx + edi;
        ecx -= (Integer.highestOneBit(value) ^ ecx) - low;
      } else {
        ebx = edx + ((value ^ ecx) + ((ecx | ecx) ^ ecx & 0x1BC));
      }
      out[i] = Integer.rotateLeft(esi, 29) ^ ebx ^ ecx;
    }
    // Selection sort: each pass finds the extreme of out[i..] and swaps it into i, so equal values
    // may change relative order. Example ascending [3, 1, 2]: pass 0 swaps 1 forward giving [1, 3,
    // 2], pass 1 swaps 2 giving [1, 2, 3].
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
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

  /**
   * Reads up to 32 values from last to first and groups value ^ ecx, not the value itself, into
   * six buckets keyed 0..5; buckets appear in first-use order and each list keeps insertion order.
   */
  public Map<Integer, List<Integer>> bucketValues(int[] values) {
    int ebx = seed;
    int ecx = 0x4EB635A ^ Integer.reverse(ebx);
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < count; i++) {
      // With 5 values, i = 0 reads values[4] and i = 4 reads values[0].
      int value = values[count - 1 - i];
      int high = Integer.highestOneBit(ecx) ^ ecx;
      int edx = ebx - (ebx + ecx);
      int esi = high - ((Integer.reverse(seed) ^ ecx) + Integer.rotateLeft(high, seed & 31));
      int edi = esi ^ (edx + value) * 77 + (edx + esi) * 793;
      ebx = edx ^ ecx - edi;
      switch ((edi ^ ecx) & 3) {
        case 0:
          ecx -= ebx * ebx;
          break;
        case 1:
          ecx ^= ecx * ecx ^ edi + edi;
          break;
        case 2:
          ecx += Integer.rotateLeft(ecx, value & 31) ^ ecx + ecx;
          break;
        case 3:
          edi = edi * edi + ecx * ecx;
          break;
        default:
          ebx += ebx * ecx - ecx * value;
          break;
      }
      if ((ecx + ecx) * 491 != ecx) {
        ebx ^= ebx + edi;
        ecx ^= Integer.rotateLeft(edi, edi & 31);
      } else {
        edi = Integer.rotateRight(ecx, value & 31);
      }
      // One of six buckets.
      int bucket = ((Integer.rotateLeft(edi, 14) + ecx ^ ebx) & 0x7FFFFFFF) % 6;
      // The & 0x7FFFFFFF above clears the sign bit so % 6 is never negative: a mix of -7 becomes
      // 2147483641, bucket 1.
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // The stored value uses ecx after this element's updates.
      list.add(Integer.valueOf(value ^ ecx));
    }
    return out;
  }

  /**
   * Generates min(limit, 64) longs, none for zero or negative limits, with the loop index i mixed
   * into each step.
   */
  public List<Long> generateLongs(int limit) {
    int ecx = seed ^ limit;
    int edx = 82534973;
    int esi = Integer.reverse(ecx) ^ 0x4EB623D;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < count; i++) {
      // Two rounds adding the lowest set bit of ecx xored with edx.
      for (int j = 0; j < 2; j++) {
        ecx += Integer.lowestOneBit(ecx) ^ edx;
      }
      esi ^= seed * ecx ^ (Integer.highestOneBit(edx) ^ ecx);
      int edi = (edx + ecx) * 221 ^ esi >> (esi & 31);
      int ebx = edi ^ edi - i;
      // Runs once with j = 1, so the test is esi >>> (ecx & 31) != 0.
      for (int j = 1; j > 0; --j) {
        if (esi >>> (ecx & 31) != j - 1) {
          esi ^= (esi ^ i) - (esi + esi) * 565;
        } else {
          esi = ebx - seed;
        }
      }
      // highestOneBit(0) and ecx * 0 are both 0, so for i = 0 edx is just esi.
      edx = (Integer.highestOneBit(i) ^ esi) + ecx * i;
      out.add(Long.valueOf((long) (Integer.rotateLeft(edx, 1) ^ ecx ^ esi) << 32 ^ edx & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters, front to back, into an int keyed by key ^ seed; each
   * character updates edx, ecx and eax, then a two-bit selector applies one more adjustment.
   */
  public int hashString(String input, int key) {
    int eax = key ^ seed;
    int ecx = 82534454;
    int edx = Integer.reverseBytes(eax) ^ 0x4EB6036;
    String v = input == null ? "" : input;
    int len = Math.min(v.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = v.charAt(i);
      // eax - eax is 0, so esi is ecx ^ edx ^ c.
      int esi = ecx ^ (edx ^ c) + (eax - eax);
      int shift = esi & 31;
      edx += (esi ^ eax) + Integer.rotateRight(edx, shift);
      // Simplifies to ecx = (edx >>> shift) - c.
      ecx = esi - (esi + c - (edx >>> shift));
      // Sets eax to -ecx.
      eax -= ecx + eax;
      // Selector is 0..3; values 2 and 3 both xor seed into edx.
      switch ((Integer.reverseBytes(eax) ^ ecx) & 3) {
        case 0:
          eax += edx >>> (c & 31);
          break;
        case 1:
          eax = seed * ecx;
          eax += (c + edx) * 977;
          break;
        default:
          edx ^= seed;
          break;
      }
    }
    return Integer.rotateLeft(ecx, 28) - edx ^ eax;
  }

  /**
   * Folds up to 32 longs, last to first, into one long; each long is first reduced to an int by
   * xoring its halves.
   */
  public long foldLongs(long[] values) {
    int ebx = seed;
    int esi = 82534732;
    int edi = Integer.reverse(ebx) ^ 0x4EB614C;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      int[] tmp = new int[4];
      long v = values[count - 1 - i];
      int high = Integer.highestOneBit(ebx) ^ ebx;
      // esi ^ esi cancels, so esi restarts from the folded long each element. Example: v =
      // 0x0000000100000002 folds to 1 ^ 2 = 3.
      esi = (int) (v ^ v >>> 32) ^ esi ^ esi;
      edi = high ^ ((esi | seed) ^ esi & 0x24D) + (ebx >> (esi & 31));
      tmp[0] = (esi | ebx) ^ esi & 0x3B9;
      tmp[1] = Integer.rotateRight(esi, seed & 31);
      tmp[2] = esi - seed;
      tmp[3] = esi * ebx;
      // Four subtractions of ebx shifted by the low five bits of each table entry.
      for (int j = 0; j < 4; j++) {
        esi -= ebx >>> (tmp[j] & 31);
      }
      for (int j = 0; j < 3; j++) {
        if (ebx - seed <= edi) {
          esi ^= ebx + ebx;
        } else {
          edi += (ebx | esi) ^ ebx & 0x1E7;
        }
      }
    }
    // High word (rotateLeft(esi, 9) + edi) ^ ebx, low word zero-extended esi.
    return (long) (Integer.rotateLeft(esi, 9) + edi ^ ebx) << 32 ^ esi & 0xFFFFFFFFL;
  }

  /**
   * Produces a running 64-bit total, like runningHashes, where each element adds a packed value
   * from registers carried across elements.
   */
  public long[] prefixSums(int[] values) {
    int ebx = seed;
    int esi = 82535072;
    int edx = Integer.bitCount(ebx) ^ 0x4EB62A0;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      int value = values[i];
      for (int j = 2; j > 0; --j) {
        ebx ^= ebx >> (edx & 31) ^ esi << (value & 31);
        esi -= edx + ebx ^ ((esi | ebx) ^ esi & 0x2DB);
      }
      int ecx = edx + (Integer.bitCount(esi) ^ esi);
      int eax = ecx ^ (ecx << (ebx & 31) ^ (Integer.bitCount(value) ^ ecx));
      int edi = ebx + ((ebx | seed) ^ ebx & 0x2D9);
      eax = eax - ((Integer.reverseBytes(seed) ^ eax) - Integer.rotateRight(eax, eax & 31));
      edx = edi + edi - (eax ^ seed);
      // (edx ^ edi) != edi holds exactly when edx is not 0.
      if ((edx ^ edi) != edi) {
        ebx = (edi + seed) * 931 ^ ((edx | seed) ^ edx & 0x2A8);
        edx = Integer.reverseBytes(ebx) ^ esi ^ value + ebx ^ edx;
      } else {
        // Reached only when edx is 0.
        ebx = edx << (edi & 31);
      }
      // Accumulation wraps on overflow; out[i] includes every earlier element's contribution.
      acc += (long) (Integer.rotateLeft(esi, 16) + edx ^ ebx) << 32 ^ esi & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes x, y and seed, then returns the gcd of |x| and |y| raised by low-byte offsets, xored
   * with the mixed registers.
   */
  public long pairHash(int x, int y) {
    int ecx = x ^ y ^ seed;
    int edx = Integer.reverseBytes(ecx) ^ 0x4EB6021;
    int eax = (82534433 + edx) * 429 ^ Integer.rotateRight(ecx, x & 31);
    // Four rounds; each tests bitCount(eax) ^ ecx against the round index 3, 2, 1, 0.
    for (int i = 4; i > 0; --i) {
      if ((Integer.bitCount(eax) ^ ecx) == i - 1) {
        edx -= eax >> (seed & 31);
      } else {
        eax -= edx - seed - Integer.rotateRight(eax, seed & 31);
      }
    }
    // Both slots are computed from eax before the loop below overwrites it.
    int[] pair = {seed * edx, eax >>> (eax & 31)};
    // Each round overwrites eax, so it ends as edx - pair[1].
    for (int i = 0; i < 2; i++) {
      eax = edx - pair[i];
    }
    int esi = eax ^ (Integer.reverseBytes(x) ^ edx);
    int edi = edx - (ecx + edx - (edx - x));
    int ebx = ((edi ^ (esi << (seed & 31)) + (edi + x)) + seed) * 421;
    long a = Math.abs((long) x) + (ecx & 0xFF) + 1L;
    long b = Math.abs((long) y) + (esi & 0xFF) + 1L;
    // Euclid's algorithm; a ends as the gcd.
    while (b != 0L) {
      long r = a % b;
      a = b;
      b = r;
    }
    // Evaluated as a ^ (ecx ^ (rotateLeft(esi, 18) + ebx)), with the int sign-extended to long.
    return a ^ (ecx ^ Integer.rotateLeft(esi, 18) + ebx);
  }

  /**
   * Mix of x and seed; a sign test on esi picks one of two formulas for edi before the final
   * combine.
   */
  public int diffuse(int x) {
    int ebx = seed ^ x;
    int ecx = Integer.reverseBytes(ebx) ^ 0x4EB6361;
    // Parsed as ecx ^ (ecx << ((82535265 - (82535265 << (ecx & 31))) & 31)).
    int eax = ecx ^ ecx << (82535265 - (82535265 << (ecx & 31)) & 31);
    int rounds = 2;
    int edx;
    do {
      edx = (eax + ebx) * 321 ^ ((eax | ebx) ^ eax & 0x1ED);
    } while (--rounds > 0);
    int esi = edx ^ ((ebx + seed) * 449 ^ ebx << (eax & 31));
    int edi;
    // esi - esi is 0, so this holds when esi is zero or negative.
    if (esi - esi >= esi) {
      edi = eax + (esi - x + (ebx << (seed & 31))) + (ebx ^ esi);
    } else {
      edi = eax ^ (x + eax) * 347;
    }
    int ebp = edi - (esi * edi - (ebx >>> (edi & 31)));
    // Returns (rotateLeft(esi, 10) - ebp) ^ ebx.
    return Integer.rotateLeft(esi, 10) - ebp ^ ebx;
  }

  /**
   * Reads up to 64 characters from the last to the first and cuts a piece whenever the running
   * mix's low two bits are 0 after a character; each piece holds characters in reversed order, and
   * joining the pieces gives the capped text reversed.
   */
  public String[] splitWords(String input) {
    int esi = seed;
    int ebx = 82534763;
    int ecx = Integer.bitCount(esi) ^ 0x4EB616B;
    String v = input == null ? "" : input;
    int len = Math.min(v.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = v.charAt(len - 1 - i);
      switch (((esi | c) ^ esi & 0x194) & 3) {
        case 0:
          esi = esi + c ^ Integer.rotateLeft(ebx, seed & 31);
          break;
        case 1:
          esi += (ecx << (seed & 31)) + (esi >> (seed & 31));
          break;
        case 2:
          ebx = (ebx | esi) ^ esi & 0x111;
          break;
        case 3:
          ebx += Integer.rotateRight(ecx, c & 31) + seed * esi;
          break;
        default:
          esi -= (ecx + esi) * 453 ^ ebx - ecx;
          break;
      }
      ebx = ebx * ebx - (esi + c) * 807;
      Integer.rotateLeft(ebx, c & 31);
      for (int j = 0; j < 4; j++) {
        ebx ^= esi - seed;
      }
      esi = esi + (esi + esi) - ebx + (Integer.reverseBytes(ebx) ^ ecx);
      // append returns the same builder, so the reassignment keeps sb pointing at it.
      sb = sb.append(c);
      // Cuts after the current character, so every piece has at least one character.
      if (((Integer.rotateLeft(ebx, 17) ^ esi ^ ecx) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps a trailing piece that ended without a cut; empty input yields an empty array.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Same gcd-and-xor shape as gcdMix: a and b are offset by the low bytes of ebp and edi before
   * Euclid's algorithm.
   */
  public long absGcdHash(int a, int b) {
    int eax = a ^ b ^ seed;
    int edi = 82534785;
    int ecx = Integer.reverseBytes(eax) ^ 0x4EB6181;
    int edx = eax ^ ecx * ecx;
    for (int i = 0; i < 4; i++) {
      edx = (ecx | i) ^ ecx & 0x352;
    }
    int esi = ecx + (82534785 - seed);
    for (int i = 3; i > 0; --i) {
      // Signed comparison of the wrapped edx - edi with edi; each branch rebuilds edi from seed
      // and edx.
      if (edx - edi > edi) {
        edi = (Integer.reverse(seed) ^ edx) - (esi >>> (edi & 31));
      } else {
        edi += (edx | edi) ^ edx & 0x248 ^ (seed ^ edi);
      }
    }
    int ebx = Integer.reverseBytes(edi) ^ edi;
    int ebp = edx ^ Integer.bitCount(edx) ^ ebx;
    // As in gcdMix, long arithmetic and the + 1 keep both operands at least 1.
    long x = Math.abs((long) a) + (ebp & 0xFF) + 1L;
    long y = Math.abs((long) b) + (edi & 0xFF) + 1L;
    // Euclid's algorithm; x ends as the gcd.
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }
    return x ^ (ebp ^ Integer.rotateLeft(edi, 7) ^ esi);
  }

  /**
   * Mixes two ints with seed; b enters only through b ^ a ^ seed, while a is also used on its own
   * as a rotation amount and in the branch.
   */
  public int blendPair(int a, int b) {
    int eax = b ^ a ^ seed;
    int ebx = Integer.reverseBytes(eax) ^ 0x4EB62EB;
    int esi = (ebx + seed) * 855;
    int edx = 82535147 - (Integer.reverseBytes(seed) ^ esi ^ (eax + eax) * 787);
    int shift = a & 31;
    int ecx = esi + Integer.rotateRight(edx, shift);
    int edi = edx ^ ((edx | ecx) ^ edx & 0x26A) ^ Integer.rotateLeft(ecx, shift);
    int ebp;
    // Signed compare; the doubled edi wraps for large values.
    if (edi + edi > a) {
      ecx ^= ecx * a;
      ebp = eax - (a + ecx ^ ((ecx | edi) ^ ecx & 0x1BB));
    } else {
      ebp = eax + ((seed | ecx) ^ ecx & 0x120 ^ edi * edi);
    }
    // Returns rotateLeft(edi, 27) ^ ebp ^ ecx.
    return Integer.rotateLeft(edi, 27) ^ ebp ^ ecx;
  }

  /**
   * Copies entries in iteration order under prefix + key + hex suffix, like prefixKeys and
   * hashKeys, with the key's bit-reversed hashCode folded into the registers.
   */
  public Map<String,String> prefixEntries(Map<String,String> input, String prefix) {
    int edi = seed;
    int ebx = 82534512;
    int esi = Integer.reverse(edi) ^ 0x4EB6070;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> en : input.entrySet()) {
      String key = String.valueOf(en.getKey());
      int h = key.hashCode();
      int edx = edi ^ ((ebx | esi) ^ ebx & 0x6A) + ebx * seed;
      int rounds = 3;
      int rotated;
      // Three rounds; esi changes each round, so rotated keeps only the last round's rotation.
      do {
        esi ^= edx - seed;
        rotated = Integer.rotateLeft(edx, esi & 31);
      } while (--rounds > 0);
      for (int i = 0; i < 3; i++) {
        // (rotated | rotated) ^ (rotated & 0x24) is rotated with bits 0x24 cleared; it is
        // subtracted three times.
        edx -= (rotated | rotated) ^ rotated & 0x24;
      }
      ebx = rotated - (seed + esi);
      esi -= (edx ^ Integer.reverse(h)) - (ebx + ebx);
      // esi ^ esi cancels, so edi is (seed + esi) * 901.
      edi = esi ^ esi ^ (seed + esi) * 901;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(ebx, 5) - esi ^ edi), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Same counting scheme as countStrings with a different register schedule: keys are trimmed text
   * plus a hex suffix 0..1f, counts start at 1 and LinkedHashMap keeps first-seen order.
   */
  public Map<String,Integer> tallyStrings(String[] values) {
    int edi = seed;
    int ebx = 82534334;
    int esi = Integer.reverse(edi) ^ 0x4EB5FBE;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < count; i++) {
      String v = values[i];
      int h = v == null ? 0 : v.hashCode();
      int eax = ebx ^ ((edi | ebx) ^ edi & 0x3E4) - (ebx - edi);
      // edi - edi is 0, so esi drops by eax ^ edi.
      esi -= eax ^ edi ^ edi - edi;
      // lowestOneBit(eax) ^ eax clears the lowest set bit of eax before the two-bit selector is
      // taken.
      switch ((Integer.lowestOneBit(eax) ^ eax) & 3) {
      case 0:
        eax ^= (esi | eax) ^ esi & 0x328 ^ esi >> (edi & 31);
        break;
      case 1:
        edi -= h + edi;
        break;
      case 2:
        edi ^= seed ^ eax;
        break;
      default:
        eax ^= seed * esi - (eax >> (h & 31));
        break;
      }
      edi ^= edi - edi;
      for (int j = 0; j < 4; j++) {
        // edi and seed do not change in this loop, so every round takes the same branch.
        if (edi - seed > 8) {
          eax += (Integer.lowestOneBit(seed) ^ esi) - (eax + esi) * 467;
        } else {
          eax ^= (seed | edi) ^ edi & 0x2CB;
        }
      }
      ebx = (esi >>> (seed & 31)) - (eax & 0x3A4 ^ (seed | eax));
      // Null entries hash as 0 and use empty key text.
      String key0 = (values[i] == null ? "" : values[i].trim());
      String key = "" + key0 + Integer.toHexString((Integer.rotateLeft(ebx, 14) - esi ^ edi) & 31);
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : (cur + 1));
    }
    return out;
  }

}
