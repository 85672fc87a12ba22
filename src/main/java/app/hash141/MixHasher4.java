/*
 * Derives hash values, printable encodings, splits into pieces, bucket counts and transformed
 * arrays from input data mixed with the instance's int state. Each method seeds local registers
 * from state, walks at most a fixed number of input elements (64 characters, 32 array entries, or
 * 16 by 16 matrix cells), and updates the registers with wrapping int additions, multiplications,
 * XORs, shifts and rotations. None of the methods writes state or salt, and none calls another of
 * them, so calls need no particular order and share only the current value of state. Null inputs
 * are handled as empty, giving empty strings, empty arrays, zeroed buckets or -1.
 */
package app.hash141;

import java.util.ArrayList;
import java.util.List;
import app.mixing.IntMixer;

public final class MixHasher4 {
  public final long salt;
  /**
   * Every method reads this value, both at entry and inside its loops, so changing it between
   * calls changes every result; it is public and not final, so callers can set it directly.
   */
  public int state = 784988;

  public MixHasher4() {
    salt = 687470345L;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, reading them from last to first, so
   * joining the returned pieces gives that prefix reversed; for "abc" the pieces concatenate to
   * "cba". Null or empty input gives an empty list.
   */
  public List<String> chunkText(String s) {
    int base = state;
    int reversed = Integer.reverse(base);
    int p1 = 687470718;
    int p2 = reversed ^ 0x28f9f87e;
    
    String input = s == null ? "" : s;
    // The cap bounds both the loop and the index below, so characters past position 64 are never
    // read.
    int steps = Math.min(input.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    
    for (int idx = 0; idx < steps; idx++) {
      // Index steps - 1 - idx walks backwards over the capped prefix rather than over the whole
      // string.
      char curChar = input.charAt(steps - 1 - idx);
      
      int rotated = p2 ^ Integer.rotateLeft(base, state & 0x1f);
      // The arithmetic shift keeps the sign bit, so a negative p1 stays negative after the XOR.
      p1 ^= p1 >> (rotated & 0x1f);
      // curChar enters the registers here and again on the next line, so piece ends depend on the
      // text as well as on state.
      int compIn = rotated - (Integer.reverse(curChar) ^ rotated ^ Integer.rotateLeft(rotated, state & 0x1f));
      p2 = compIn ^ (compIn + curChar ^ base - p1);
      
      for (int i = 0; i < 2; i++) {
        // By precedence the test is ((base | p1) ^ (base & 0x4b)) != p1; the second pass sees the
        // p1 left by the first.
        p1 -= ((base | p1) ^ base & 0x4b) != p1 ? Integer.rotateRight(p1, p1 & 0x1f) : base - state + (p2 + p1) * 531;
      }
      
      b.append(curChar);
      
      int check = Integer.rotateLeft(p1, 9);
      int mixedCheck = check ^ base ^ p2;
      
      // A piece closes when bit 1 of the check is clear; the character was appended first, so
      // every closed piece ends with the character just read and no piece is empty.
      if ((mixedCheck & 2) == 0) {
        res.add(b.toString());
        b = new StringBuilder();
      }
    }
    
    // Characters after the last closing point form a final piece; without this step they would be
    // lost.
    if (b.length() > 0) {
      res.add(b.toString());
    }
    
    return res;
  }

  /**
   * Splits the first 64 characters, in forward order, into consecutive pieces. The characters are
   * appended but never mixed into m2, m3 or ctx, so where pieces end depends only on state and
   * position, not on the text.
   */
  public String[] tokenizeText(String s) {
    int ctx = state;
    int reversed = Integer.reverse(ctx);
    int m2 = 687470476;
    int m3 = reversed ^ 0x28f9f78c;
    
    String input = s == null ? "" : s;
    int length = Math.min(input.length(), 64);
    List<String> toks = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    
    for (int i = 0; i < length; i++) {
      char token = input.charAt(i);
      
      int t1 = m3 + ctx * m3;
      // The shift distance comes from m2's own low five bits before the update.
      m2 += t1 << (m2 & 0x1f);
      
      for (int j = 0; j < 3; j++) {
        // Each of the three passes rotates by the same distance, state & 0x1f, and XORs into the
        // latest m2.
        m2 ^= Integer.rotateRight(m2, state & 0x1f);
      }
      
      int t2 = t1 + t1;
      // By precedence this is t1 ^ t1 ^ t2 ^ (t1 + t2), which reduces to t2 ^ (t1 + t2).
      m3 = t1 ^ (t1 ^ t2 ^ t1 + t2);
      // A value XORed with itself is zero, so ctx is 0 from here on and t1 on later rounds equals
      // m3.
      ctx = t2 ^ t2;
      
      b.append(token);
      
      int outCheck = Integer.rotateLeft(m2, 25);
      outCheck ^= ctx ^ m3;
      
      // Bit 1 of the check decides a boundary, as in chunkText; the leftover builder is added
      // after the loop.
      if ((outCheck & 2) == 0) {
        toks.add(b.toString());
        b = new StringBuilder();
      }
    }
    
    if (b.length() > 0) {
      toks.add(b.toString());
    }
    
    return toks.toArray(new String[0]);
  }

  /**
   * Encodes the first 64 characters in forward order, one output character per input character, so
   * the output length is min(length, 64).
   */
  public String scrambleText(String s) {
    int p1 = state;
    int q1 = Integer.reverse(p1);
    int q2 = 687470745;
    int q3 = q1 ^ 0x28f9f899;
    
    String in = s == null ? "" : s;
    int count = Math.min(in.length(), 64);
    StringBuilder output = new StringBuilder();
    
    for (int x = 0; x < count; x++) {
      char input = in.charAt(x);
      
      // q3 << (q3 & 0x1f) shifts q3 by its own low five bits; bits pushed past bit 31 are lost.
      p1 += q3 * q2 + (q3 << (q3 & 0x1f));
      
      // The post-decrement leaves REPEAT at 1 and then 0 inside the body, so the else arm
      // subtracts q2 once and then subtracts zero.
      for (int REPEAT = 2; REPEAT-- > 0;) { 
        // Wrapping addition can be undone, so q3 + p1 == q3 holds exactly when p1 is zero.
        if (q3 + p1 == q3) {
          p1 += (state + q3) * 663;
        } else {
          q3 -= q2 * REPEAT;
        }
      }

      q3 = ((p1 | state) ^ p1 & 0x3c) + (q2 + state) * 781;
      
      int v5;
      // The char is widened to int, 0 to 65535, and compared with the wrapped sum of the two
      // registers.
      if (q3 + q2 <= input) {
        int v4 = q2 ^ (input ^ q3);
        // By precedence this is v4 - ((p1 >>> (state & 0x1f)) ^ (p1 ^ v4)); the unsigned shift
        // fills with zeros.
        v5 = v4 - (p1 >>> (state & 0x1f) ^ (p1 ^ v4));
      } else {
        v5 = q2 ^ p1 - q2;
      }
      
      q2 = p1 & 0x2c8 ^ (p1 | v5);
      // Keeping six low bits and adding 32 puts every output in 32 to 95; if those bits are 33,
      // the character is 65, 'A'.
      char outChar = (char) (((Integer.rotateLeft(q2, 20) + q3 ^ p1) & 0x3f) + 32);
      output.append(outChar);
    }
    
    return output.toString();
  }

  /**
   * Splits the first 64 characters in forward order; s1 is a bit count, 0 to 32, so s3 starts as
   * the constant with only its low six bits varied.
   */
  public String[] splitSegments(String s) {
    int st = state;
    int s1 = Integer.bitCount(st);
    int s2 = 687470932;
    int s3 = s1 ^ 0x28f9f954;
    
    String src = s == null ? "" : s;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    
    for (int i = 0; i < len; i++) {
      char sym = src.charAt(i);
      s3 ^= st ^ s2;
      // The rotation distance is taken from st before it changes, and the sum wraps.
      st += Integer.rotateRight(st, st & 0x1f);
      int r2 = s2 + (s2 + sym) * 579;
      
      // Signed comparison: a rotated value with bit 31 set is negative and fails against any
      // non-negative st.
      if (Integer.rotateLeft(r2, s3 & 0x1f) > st) {
        s2 = r2 - (r2 + st); 
        st ^= s3 * s2 ^ s2 << (s2 & 0x1f);
      } else {
        s2 = r2 * s3 ^ st + sym;
      }
      
      for (int m = 0; m < 2; m++) {
        // By precedence the test is (st << (st & 0x1f)) >= st; the second pass tests the st picked
        // by the first.
        st = (st << (st & 0x1f) >= st) ? (state ^ s3) : (s2 - state);
      }
      
      sb.append(sym);
      
      int finalCheck = Integer.rotateLeft(s2, 4) - s3 ^ st;
      
      // Here both low bits must be clear to close a piece, a stricter test than the single bit
      // used by the other splitters.
      if ((finalCheck & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    
    return parts.toArray(new String[0]);
  }
  
  /**
   * Splits the first 64 characters into pieces read from last to first; the registers start from
   * state with its bytes reversed.
   */
  public String[] splitToArray(String s) {
    int base = state;
    int r1 = Integer.reverseBytes(base);
    int r2 = 687470349;
    int r3 = r1 ^ 0x28f9f70d;
    
    String input = s == null ? "" : s;
    int total = Math.min(input.length(), 64);
    List<String> cache = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    
    for (int i = 0; i < total; i++) {
      char inChar = input.charAt(total - 1 - i);
      
      // By precedence this is (r2 + (base ^ inChar)) ^ r3, so the character enters r2 through the
      // XOR with base.
      int mixed = r2 + (base ^ inChar) ^ r3;
      r2 = mixed - (Integer.rotateRight(base, mixed & 0x1f) ^ ((mixed | r3) ^ mixed & 0x104));
      
      int smallLoop = 2;
      while (smallLoop-- > 0) {
        // base is never reassigned here, so with wrapping addition the test is the same in both
        // passes and holds exactly when state is nonzero.
        if (base + r2 != r2) {
          r3 ^= (base | base) ^ base & 0x27a;
        } else {
          r2 ^= r3 - state;
        }
      }
      
      // append returns the same builder, so the reassignment leaves buf pointing at the same
      // object.
      buf = buf.append(inChar);
      
      int chk = Integer.rotateLeft(r2, 4);
      chk ^= (base ^ r3);
      
      // Bit 1 of chk decides the boundary; chk mixes the rotated r2 with base and r3.
      if ((chk & 2) == 0) {
        cache.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    
    if (buf.length() > 0) {
      cache.add(buf.toString());
    }
    
    return cache.toArray(new String[0]);
  }

  /**
   * Encodes the first 64 characters read from last to first, so the first output character belongs
   * to the last character of the capped prefix.
   */
  public String encodeChars(String s) {
    int z1 = state;
    int z2 = 0x28f9fadc ^ Integer.reverse(z1);
    
    String msg = s == null ? "" : s;
    int end = Math.min(msg.length(), 64);
    StringBuilder s_b = new StringBuilder();
    
    for (int i = 0; i < end; i++) {
      int chr = msg.charAt(end - 1 - i);
      
      // The character is used as an int code point, so the product wraps for large z1.
      int product = z1 * chr;
      int loopRes = (z1 + z2) * 449 + product;
      z2 ^= product - (chr ^ z1);
      
      for (int k = 3; k-- > 0;) {
        // z1 * z1 wraps and can be negative; each of the three passes adds to loopRes and reads
        // the updated value.
        loopRes += z1 * z1 < z2
            ? (Integer.reverse(z1) ^ loopRes) + Integer.rotateLeft(z2, z1 & 0x1f)
            : ((z1 | z2) ^ z1 & 0x3d3) - (z1 - loopRes);
      }
      
      int encoded = (Integer.rotateLeft(loopRes, 20) + z2) ^ z1;
      // The six low bits plus 32 give a character from 32 to 95.
      s_b.append((char) ((encoded & 0x3f) + 32)); 
    }
    return s_b.toString();
  }

  /**
   * Scales up to 32 doubles by per-position factors. The registers a1, b2 and b3 are updated from
   * state alone and never from the element values, so under a given state the factor at position i
   * is the same for every array.
   */
  public double[] normalizeDoubles(double[] arr) {
    int a1 = state;
    int b1 = Integer.reverseBytes(a1);
    int b2 = 687470852;
    int b3 = b1 ^ 0x28f9f904;
    
    // Null gives a zero-length array; longer arrays contribute only their first 32 entries, and
    // the result has that length.
    int count = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] result = new double[count];
    
    for (int i = 0; i < count; i++) {
      Double.doubleToLongBits(arr[i]);
      
      for (int j = 0; j < 4; j++) {
        // b3 ^ b3 is zero, so each of the four passes sets b2 to state + a1.
        b2 = state + a1 + (b3 ^ b3);
      }
      
      b2 -= (a1 + b3) * 341 ^ state * b3;
      a1 -= b2 >> (b3 & 0x1f);

      int t = 3;
      // The do-while runs three times, with t equal to 3, 2 and 1, and t sets the rotation of b2.
      do {
        b3 ^= (Integer.highestOneBit(state) ^ b2) + (a1 ^ b2);
        a1 -= Integer.rotateLeft(b2, t & 0x1f) ^ a1 + a1;
      } while (--t > 0);

      b3 ^= (state + b2) * 303 + (b3 + b2) * 493;
      
      // The factor is (k + 1) / (|b3| + 1), where k is the low seven bits, 0 to 127; the
      // denominator is at least 1, and widening to double before abs turns Integer.MIN_VALUE into
      // 2147483648. For k = 3 and b3 = -4 the factor is 4 / 5. Since it is positive and finite,
      // zero, NaN and infinite elements keep their value and sign.
      result[i] = arr[i] * (((Integer.rotateLeft(b2, 18) + b3 ^ a1) & 0x7f) + 1.0) / (Math.abs((double) b3) + 1.0);
    }
    
    return result;
  }

  /**
   * Folds up to a 16 by 16 block of an int matrix into a long. Rows past 16 and columns past 16
   * are ignored, null rows are skipped, and ragged rows are read only up to their own length.
   */
  public long checksumMatrix(int[][] mat) {
    int x_val = state;
    int core_val = Integer.reverseBytes(x_val) ^ 0x28f9f98e;
    int op_seed = 687470990;
    
    int H = (mat == null) ? 0 : Math.min(mat.length, 16);
    
    for (int i = 0; i < H; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      
      int W = Math.min(row.length, 16);
      for (int j = 0; j < W; j++) {
        // A fresh two-slot array per cell holds the terms that the inner loop folds into core_val
        // in order.
        int[] terms = new int[2];
        int data = mat[i][j];
        // op_seed is never reassigned, so each cell XORs x_val with that constant minus the
        // current core_val.
        x_val ^= op_seed - core_val;
        
        terms[0] = core_val ^ data;
        // By precedence this is (state | x_val) ^ (x_val & 0x1b6).
        terms[1] = (state | x_val) ^ x_val & 0x1b6;
        
        for (int k = 0; k < 2; k++) {
          core_val ^= (state ^ x_val) + (terms[k] + x_val);
        }
        
        // By precedence (x_val - x_val) is zero, so mixed is core_val ^ ((op_seed + data) * 283).
        int mixed = core_val ^ (x_val - x_val ^ (op_seed + data) * 283);
        // The unsigned shift distance comes from the cell value's low five bits, so data 33 shifts
        // by 1.
        core_val = mixed + (mixed >>> (data & 0x1f) ^ (Integer.bitCount(state) ^ x_val));
      }
    }
    
    // The high 32 bits hold the mixed result and the low 32 bits hold op_seed, which is never
    // reassigned; masking with 0xffffffffL stops a negative low int from sign-extending over the
    // high half.
    return (long) (Integer.rotateLeft(op_seed, 13) ^ x_val ^ core_val) << 32 ^ op_seed & 0xffffffffL;
  }

  /**
   * Maps up to 32 bytes to the same number of output bytes, with context XORed into state as the
   * starting register, so the same bytes give different output for different contexts.
   */
  public byte[] transformBytes(byte[] src, int context) {
    int s = context ^ state;
    int reversed = Integer.reverse(s);
    int w = 687470513;
    int r = reversed ^ 0x28f9f7b1;
    
    int limit = src == null ? 0 : Math.min(src.length, 32);
    byte[] outArr = new byte[limit];
    
    for (int i = 0; i < limit; i++) {
      // The byte is signed, -128 to 127, and is sign-extended wherever it meets int arithmetic.
      byte t = src[i];
      
      int diff = r - (Integer.highestOneBit(w) ^ s);
      r = diff - ((w | diff) ^ w & 0x2dd);
      
      // Signed int comparison against the sign-extended byte picks which register absorbs the
      // byte.
      if ((Integer.reverse(w) ^ r) >= t) {
        int sum = w + t;
        r += sum * 347 ^ r << (s & 0x1f);
        s += sum;
      } else {
        w ^= s << (t & 0x1f) ^ (s + r) * 463;
      }
      
      // s * s wraps; the byte is added again through t + r.
      s += s * s + (t + r);
      
      // The cast keeps only the low eight bits of the mixed int.
      outArr[i] = (byte) (Integer.rotateLeft(w, 20) + r ^ s);
    }
    
    return outArr;
  }

  /**
   * Spreads the first 64 characters over 13 counters, always returning all 13, which stay zero for
   * null or empty input.
   */
  public int[] countCharBuckets(String input) {
    int seedVal = state;
    int a2 = Integer.reverseBytes(seedVal);
    int a1 = 687470910;
    int a3 = a2 ^ 0x28f9f93e;
    
    String content = input == null ? "" : input;
    int len = Math.min(content.length(), 64);
    
    int[] buckets = new int[13];
    
    for (int j = 0; j < len; j++) {
      int chr = content.charAt(j);
      
      // By precedence this is a1 - ((a1 - a3) + (seedVal - state)), which simplifies to a3 -
      // (seedVal - state).
      a1 -= a1 - a3 + (seedVal - state);
      int mixed = seedVal + ((seedVal | state) ^ seedVal & 0x22d ^ ((a1 | seedVal) ^ a1 & 0x49))
          + (((a1 | state) ^ a1 & 0x58) - Integer.rotateRight(a3, a3 & 0x1f));
      // Two bits of a3, rotated by the low five bits of mixed, choose one of three arms, with 2
      // and 3 both taking the last.
      int branch = Integer.rotateRight(a3, mixed & 0x1f) & 3;
      
      if (branch == 0) {
        a3 ^= (a3 + a1) * 677 ^ mixed + chr;
      } else if (branch == 1) {
        a1 ^= Integer.rotateLeft(a1, a1 & 0x1f) ^ ((mixed | chr) ^ mixed & 0x37e);
      } else {
        mixed -= (mixed + a1) * 555 + (a3 - a3);
      }
      
      int mid = a1 | a3;
      if ((a1 & 0x248 ^ mid) != a3) {
        seedVal = mixed - a3 * a3;
        a3 = a3 - seedVal - (a3 + state);
      } else {
        seedVal = mixed + ((mid ^ a3 & 0x1aa) + ((chr | a3) ^ a3 & 0x6c));
      }
      
      a3 += a1 * a1;
      
      // Clearing the sign bit keeps the remainder from 0 to 12; -1 becomes 2147483647, which
      // leaves 10. Each character adds 1 to 4 to one bucket, so the totals sum to between n and 4n
      // for n characters read.
      buckets[((Integer.rotateLeft(a1, 13) - a3 ^ seedVal) & 0x7fffffff) % 13] += (a3 & 3) + 1;
    }
    
    return buckets;
  }

  /**
   * Scales up to 32 doubles; each element's bit pattern feeds the registers, so unlike
   * normalizeDoubles the factor depends on earlier and current values.
   */
  public double[] scaleDoubles(double[] vals) {
    int val_ctx = state;
    int root = Integer.reverseBytes(val_ctx) ^ 0x28f9faba;
    
    int capacity = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] destination = new double[capacity];
    
    for (int k = 0; k < capacity; k++) {
      // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0, 2.0 or 0.5 those bits are
      // all zero.
      int packed_val = (int) Double.doubleToLongBits(vals[k]);
      
      int delta = (Integer.highestOneBit(root) ^ val_ctx) - (root ^ Integer.bitCount(packed_val)) - 687471290 * packed_val;
      int scratch = delta - (packed_val + 687471290 + delta * val_ctx);
      
      // scratch + scratch equals scratch only when scratch is zero, so the else arm resets root
      // from state alone.
      if (scratch + scratch != scratch) {
        root = state ^ (scratch >>> (state & 0x1f) ^ scratch * val_ctx);
      } else {
        root = state ^ 0x28f9faba;
      }
      
      val_ctx ^= 687471290 >> (root & 0x1f);
      
      // The same factor form as elsewhere: (k + 1) / (|root| + 1) with k from 0 to 127, so the
      // denominator is never zero.
      destination[k] = vals[k] * (((Integer.rotateLeft(687471290, 19) + root ^ val_ctx) & 0x7f) + 1.0)
          / (Math.abs((double) root) + 1.0);
    }
    
    return destination;
  }

  /**
   * Folds up to 32 longs into one long, reading them in forward order.
   */
  public long digestLongs(long[] list) {
    int v1 = state;
    int v2 = Integer.reverse(v1);
    int acc = 687471068;
    int mix = v2 ^ 0x28f9f9dc;
    
    int cnt = (list == null) ? 0 : Math.min(list.length, 32);
    
    for (int i = 0; i < cnt; i++) {
      long w2 = list[i];
      // XORing the high half onto the low half lets both halves reach the int registers;
      // 0x0000000100000002 folds to 3.
      int folded = (int) (w2 ^ w2 >>> 32);
      
      v1 += acc >>> (acc & 0x1f) ^ acc + v1;
      
      // acc + acc wraps, so the comparison with mix is on signed wrapped values.
      if (acc + acc > mix) {
        acc ^= (mix ^ v1) + (v1 + mix) * 691;
        v1 -= (v1 | acc) ^ v1 & 0x4f;
      } else {
        mix += (state + mix) * 89 ^ (Integer.lowestOneBit(folded) ^ v1);
      }
      
      Integer.rotateRight(mix, mix & 0x1f);
      mix = v1 + acc;
      acc ^= (folded + mix) * 265;
      
      for (int x = 0; x < 2; x++) {
        int doubled = v1 + v1;
        mix ^= doubled ^ doubled * 465;
        v1 ^= Integer.rotateRight(acc, v1 & 0x1f);
      }
    }
    
    // Packs acc-based mixing into the high 32 bits and acc itself into the low 32 bits; the mask
    // stops sign extension.
    return (long) (Integer.rotateLeft(acc, 24) ^ v1 ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over four counters; the array is
   * always length 4.
   */
  public int[] histogramChars(String str) {
    int base_state = state;
    int hCode = Integer.reverseBytes(base_state);
    int acc = 687471284;
    int val_0 = hCode ^ 0x28f9fab4;
    
    String txtIn = (str == null) ? "" : str;
    int txtLen = Math.min(txtIn.length(), 64);
    
    int[] hist = new int[4];
    
    for (int id = 0; id < txtLen; id++) {
      char chData = txtIn.charAt(txtLen - 1 - id);
      
      val_0 = Integer.rotateRight(val_0, state & 0x1f) + acc * acc;
      int mixed = acc + val_0 * chData;
      
      for (int x=0; x<2; x++) {
        // The product wraps, so the test can succeed for large positive sums as well as negative
        // ones.
        if ((state + mixed) * 601 < 27) {
          base_state = base_state * mixed ^ ((mixed | mixed) ^ mixed & 0x30d);
        } else {
          val_0 += (base_state ^ mixed) + mixed * val_0;
        }
      }
      
      for (int y=0; y<4; y++) {
        // By precedence this is (mixed & 0x24a) ^ (state | mixed) ^ (val_0 ^ chData); each of the
        // four passes also rotates val_0 by the new mixed.
        mixed = mixed & 0x24a ^ (state | mixed) ^ (val_0 ^ chData);
        val_0 += Integer.rotateLeft(val_0, mixed & 0x1f);
      }
      
      base_state -= Integer.rotateLeft(val_0, state & 0x1f) ^ Integer.rotateRight(mixed, base_state & 0x1f);
      acc = mixed - (mixed * base_state ^ mixed >>> (state & 0x1f));
      
      // After clearing the sign bit, % 4 keeps the two low bits, so -1 lands in bucket 3; each
      // character adds 1 to 4.
      hist[((Integer.rotateLeft(acc, 7) - val_0 ^ base_state) & 0x7fffffff) % 4] += (val_0 & 3) + 1;
    }
    
    return hist;
  }
  
  /**
   * Scales up to 32 doubles; the registers start from the bit count of state, and each element's
   * low bits enter through v_ctx.
   */
  public double[] warpDoubles(double[] src) {
    int v_ctx = state;
    int h_code = Integer.bitCount(v_ctx);
    int basePart = 687470966;
    int vars = h_code ^ 0x28f9f976;
    
    int L = (src == null) ? 0 : Math.min(src.length, 32);
    double[] outArr = new double[L];
    
    for (int i = 0; i < L; i++) {
      int low = (int) Double.doubleToLongBits(src[i]);
      
      vars += (v_ctx + v_ctx) * 451;
      basePart += v_ctx * v_ctx + v_ctx * basePart;
      
      int rounds = 2;
      // The do-while runs twice, with rounds equal to 2 and 1.
      do {
        basePart ^= (vars << (state & 0x1f)) + Integer.rotateLeft(vars, rounds & 0x1f);
      } while (--rounds > 0);
      
      // The element enters here, so it affects its own factor and, through v_ctx, every later
      // position.
      v_ctx = vars - low;
      
      // The factor is (k + 1) / (|vars| + 1) with k from 0 to 127; vars is widened to double
      // before abs.
      outArr[i] = src[i] * (((Integer.rotateLeft(basePart, 16) + vars ^ v_ctx) & 0x7f) + 1.0)
          / (Math.abs((double) vars) + 1.0);
    }
    
    return outArr;
  }

  /**
   * Returns one derived int per input, for up to 32 inputs; the output is computed from the values
   * and is not a reordering of them.
   */
  public int[] shuffleInts(int[] arr) {
    int x = state;
    int mod = Integer.reverse(x) ^ 0x28f9fa28;
    int allocSize = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] resArr = new int[allocSize];
    
    for (int idx = 0; idx < allocSize; idx++) {
      int sum = mod + (arr[idx] ^ x);
      // Both products wrap; sum carries the current element into mod.
      mod = (687471144 + sum) * 481 + (sum + x) * 921;
      x ^= mod + 687471144 + (687471144 - x);
      
      int rounds = 3;
      // Three rounds; each one reads the mod and x left by the previous round.
      do {
        mod -= (Integer.lowestOneBit(mod) ^ mod) - Integer.rotateRight(x, state & 0x1f);
        x += Integer.lowestOneBit(state) ^ x;
      } while (--rounds > 0);
      
      int assignVal = Integer.rotateLeft(687471144, 26) + mod;
      assignVal = (assignVal ^ x);
      resArr[idx] = assignVal;
    }
    
    return resArr;
  }

  /**
   * Encodes the first 64 characters read from last to first, one output character per input, each
   * from 32 to 95.
   */
  public String digestText(String val) {
    int anchor = state;
    int shift0 = Integer.bitCount(anchor);
    int v2 = 687470817;
    int v3 = shift0 ^ 0x28f9f8e1;
    
    int max_chars = 64;
    String gl = val == null ? "" : val;
    int slots = Math.min(gl.length(), max_chars);
    
    StringBuilder builder = new StringBuilder();
    
    for (int i = 0; i < slots; i++) {
      char current = gl.charAt(slots - 1 - i);
      
      int sum_step = v2 + (Integer.bitCount(state) ^ v2);
      int twist = anchor + Integer.rotateRight(sum_step, sum_step & 0x1f);
      // XOR with highestOneBit clears the top set bit, then two low bits pick an arm; twist = 6
      // gives 6 ^ 4 = 2, so arm 2 runs.
      int selectVal = (Integer.highestOneBit(twist) ^ twist) & 3;
      
      if (selectVal == 0) {
        v3 -= twist + twist;
      } else if (selectVal == 1) {
        sum_step -= (twist + sum_step) * 643 ^ (v3 + sum_step) * 627;
      } else if (selectVal == 2) {
        twist += sum_step ^ sum_step ^ (state ^ v3);
      } else {
        sum_step += sum_step - sum_step;
      }
      
      // By precedence the whole difference is shifted unsigned by the character's low five bits;
      // 'A', 65, shifts by 1.
      anchor = twist - ((v3 | v3) ^ v3 & 0x71) >>> (current & 0x1f);
      v2 = sum_step + (sum_step << (anchor & 0x1f));
      
      builder.append((char) (((Integer.rotateLeft(v2, 8) - v3 ^ anchor) & 0x3f) + 32));
    }
    
    return builder.toString();
  }

  /**
   * Returns the last position among the first 32 entries whose derived value equals key, or -1
   * when none does or data is null or empty.
   */
  public int indexOfMatch(int[] data, int key) {
    int h = state ^ key;
    int py = Integer.reverseBytes(h);
    int rX = 687470586;
    int px = py ^ 0x28f9f7fa;
    
    int limit_j = (data == null) ? 0 : Math.min(data.length, 32);
    int ans = -1;
    
    for (int j = 0; j < limit_j; j++) {
      int chk = data[j];
      
      int sum = rX + h;
      // key seeds h through state ^ key, so the same data can match at different positions for
      // different keys.
      if (sum != px) {
        h ^= sum * 769 - Integer.rotateLeft(px, chk & 0x1f);
      } else {
        h += rX << (px & 0x1f);
      }
      
      int zz1 = h + (rX >>> (h & 0x1f) ^ px + px);
      int zz2 = (zz1 << (state & 0x1f)) + zz1 * px;
      int branch = (px ^ rX) & 3;
      
      if (branch == 0) {
        rX ^= zz2 - state + (rX ^ state);
      } else if (branch == 1) {
        Integer.reverse(state);
      } else {
        px -= zz2 - px ^ (Integer.lowestOneBit(px) ^ zz2);
      }
      
      rX ^= px + px ^ chk * rX;
      // h is zero after this line, so the match test below compares rotateLeft(rX, 22) + px with
      // key.
      h = rX - rX;
      px += Integer.lowestOneBit(rX) ^ rX;

      // Later matches overwrite earlier ones, which is why the last matching position is returned.
      if ((Integer.rotateLeft(rX, 22) + px ^ h) == key) ans = j;
    }
    
    return ans;
  }

  /**
   * Returns one derived int per input, for up to 32 inputs, with registers carried from each
   * element to the next.
   */
  public int[] mapInts(int[] src) {
    int bit = state;
    Integer.bitCount(bit);
    int W = (src == null) ? 0 : Math.min(src.length, 32);
    int[] bundles = new int[W];
    
    int var_base = 687471172;
    
    for(int k = 0; k < W; k++) {
      int n = src[k];
      int outter = var_base + bit ^ ((bit | var_base) ^ bit & 0x26f);
      var_base = bit - n + (Integer.bitCount(state) ^ outter);
      
      int y = 4;
      // The loop runs four times; outter * outter wraps, so its comparison with outter can go
      // either way.
      while(y-- > 0) {
         if (outter * outter < outter) {
            outter += outter >>> (n & 0x1f);
         } else {
            bit += bit - outter ^ var_base * bit;
         }
      }
      
      for(int w_it = 0; w_it < 4; w_it++) {
        bit += Integer.rotateRight(bit, var_base & 0x1f);
      }
      
      // By precedence the subtraction is rotateLeft(var_base, 30) minus (outter ^ ((var_base ^
      // bit) + ((n | var_base) ^ (var_base & 0x1fd)))), and the difference is XORed with bit.
      bundles[k] = bit ^ Integer.rotateLeft(var_base, 30) - (outter ^ (var_base ^ bit) + ((n | var_base) ^ var_base & 0x1fd));
    }
    
    return bundles;
  }

  /**
   * Hashes the first 64 characters, read from last to first, into an int, starting from seed XORed
   * with state.
   */
  public int hashStringSeeded(String val, int seed) {
    int ll = seed ^ state;
    int bitCount = Integer.bitCount(ll);
    int u1 = 687471324;
    int az = bitCount ^ 0x28f9fadc;
    
    String passed = (val == null) ? "" : val;
    int ln = Math.min(passed.length(), 64);
    
    for (int step = 0; step < ln; step++) {
        // A fresh three-slot array per character; the loop below folds the terms into g in order
        // 0, 1, 2.
        int[] parts = new int[3];
        int tt = passed.charAt(ln - 1 - step);
        
        int mixed = u1 ^ (az + az) * 205;
        int g = ll - ((ll + tt) * 509 + (mixed + mixed));
        u1 = mixed ^ (Integer.rotateLeft(g, state & 0x1f) ^ ((g | az) ^ g & 0x111));
        
        parts[0] = u1 - state;
        parts[1] = (tt + u1) * 411;
        parts[2] = Integer.rotateLeft(u1, az & 0x1f);
        
        for(int n = 0; n < 3; n++) {
           int part = parts[n];
           g += part * az ^ (az + part) * 403;
        }
        
        // ll carries this character's result into the next round, so earlier characters affect
        // every later one.
        ll = g - (Integer.reverse(u1) ^ g);
    }
    
    return Integer.rotateLeft(u1, 18) + az ^ ll;
  }

  /**
   * Reduces a string and key to an int. Each character is read but never mixed into tz, qA or yA,
   * so the result depends only on key, state and min(length, 64); "abc" and "xyz" give the same
   * value for the same key.
   */
  public int reduceString(String val, int key) {
     int qA = key ^ state;
     int yA = Integer.reverse(qA) ^ 0x28f9f89f;
     int tz = 687470751;
     
     int tL = 64;
     String tStr = val == null ? "" : val;
     int fLen = Math.min(tStr.length(), tL);
     
     for(int p = 0; p < fLen; p++) {
        tStr.charAt(p);
        
        for (int rep = 0; rep < 3; rep++) {
           // Each of the three passes rebuilds yA from itself and state alone.
           yA = ((yA | state) ^ yA & 0x1fe) - (yA ^ Integer.reverse(state));
        }
        
        tz = qA - qA - (state + qA) - (yA + qA) * 341;
        qA -= qA * tz - (Integer.reverse(yA) ^ tz);
     }
     
     return Integer.rotateLeft(tz, 9) ^ qA ^ yA;
  }

  /**
   * Produces min(64, max(0, size)) longs, so zero or negative sizes give an empty list; size also
   * seeds val1 through state ^ size.
   */
  public List<Long> generateLongs(int size) {
     int val1 = state ^ size;
     Integer.bitCount(val1);
     
     List<Long> list_res = new ArrayList<>();
     int top = Math.min(64, Math.max(0, size));
     int val2 = 687471265;
     
     for(int i=0; i<top; i++) {
            // tA counts down from top - 1 to 0 and enters val1 in the inner loop.
            int tA = top - 1 - i;
            int shifted = val2 - val2 + (val2 >>> (val2 & 0x1f));
            int spread = shifted + (shifted + shifted) * 557;
            
            // By precedence the ternary chooses between the two spread values, and the choice is
            // XORed into val2.
            int picked = val2 ^ ((Integer.reverseBytes(val1) ^ val2) <= val2 ? spread - val2 : spread << (spread & 0x1f));
            // picked ^ (spread ^ picked) cancels picked, so mixed equals spread.
            int mixed = picked ^ (spread ^ picked);
            
            for(int j = 3; j-- > 0;) {
               val1 = val1 + (mixed * spread - (val1 + tA)) - (mixed - j);
            }
            
            val2 = mixed - (mixed >>> (val1 & 0x1f));
            
            // High 32 bits carry the mix and low 32 bits carry val2; the mask stops sign
            // extension.
            list_res.add((long) (Integer.rotateLeft(val2, 15) + spread ^ val1) << 32 ^ val2 & 0xffffffffL);
        }
        return list_res;
    }

    /**
     * Returns up to 32 longs where each entry is a running total after subtracting the current
     * term, so entry e depends on inputs 0 through e.
     */
    public long[] deriveLongs(int[] cont) {
        int b = Integer.bitCount(state);
        int val3 = 687470387;
        int val2 = b ^ 0x28f9f733;
        int cont_len = (cont == null) ? 0 : Math.min(cont.length, 32);
        
        long[] container = new long[cont_len];
        long canary = 0L;
        
        for(int e = 0; e < cont_len; e++) {
            int interm = cont[e];
            
            Integer.reverseBytes(val3);
            int mixed = (val3 + val3) * 93 ^ 
                   Integer.rotateLeft(val2, interm & 0x1f);
            
            int t1 = Integer.bitCount(val2) ^ mixed;
            
            // The shift distance comes from t1's low five bits; the comparison is signed.
            if (val2 << (t1 & 0x1f) > t1) {
                mixed ^= Integer.rotateRight(t1, mixed & 0x1f) - mixed * val2;
            }
            
            val3 = mixed ^ (val2 ^ mixed);
            
            // The packed term is subtracted from canary with wrapping long arithmetic.
            canary -= (long) (Integer.lowestOneBit(val2) ^ val2 ^ Integer.rotateLeft(val3, 17) + val2) << 32 ^ val3 & 0xffffffffL;
            container[e] = canary;
        }
        
        return container;
    }

  /**
   * Returns the last position among the first 32 entries whose derived value equals zz, or -1 when
   * none does.
   */
  public int findIndex(int[] array, int zz) {
     int valA = state ^ zz;
     Integer.reverseBytes(valA);
     
     int arr_len = (array == null) ? 0 : Math.min(array.length, 32);
     int valC = 687470501;
     int positions = -1;
     
     for (int idx = 0; idx < arr_len; idx++) {
        int dataVal = array[idx];
        
        int valB;
        int rounds = 3;
        // Three rounds with rounds equal to 3, 2 and 1; only the last round's valB is kept.
        do {
           valB = valC * valA - Integer.rotateLeft(valA, state & 0x1f);
           valA ^= (valC ^ rounds) + ((valC | state) ^ valC & 0x19a);
        } while (--rounds > 0);
        
        int mixed = (valA + dataVal) * 457 - valA * valA;
        int folded = mixed ^ ((mixed | valB) ^ mixed & 0x25b ^ valB - valA);
        valC = folded + (((folded | state) ^ folded & 0x138) + (valB + valA) * 491);
        valA = valA - ((Integer.lowestOneBit(state) ^ valA) + (state + valA)) - ((dataVal | valC) ^ valC & 0x3e4);
        
        // Later matches overwrite earlier ones, so the last matching position wins.
        if ((Integer.rotateLeft(valC, 10) + valB ^ valA) == zz) positions = idx;
     }
     
     return positions;
  }

  /**
   * Encodes the first 64 characters read from last to first, one output character per input, each
   * from 32 to 95.
   */
  public String mixText(String seq) {
    int idx = 687470957; 
    int cnt = Integer.reverseBytes(state) ^ 0x28f9f96d; 
    
    String inputStr = seq == null ? "" : seq; 
    int bound = Math.min(inputStr.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < bound; i++) {
      char _char = inputStr.charAt(bound - 1 - i);
      
      for (int k = 0; k < 4; k++) {
        idx -= Integer.reverseBytes(cnt) ^ idx;
      }
      // idx -= idx - _char leaves idx equal to the character code, so the loop above affects
      // nothing after this line.
      idx -= idx - _char;
      
      int product = idx - idx - idx * _char;
      int spread = cnt + Integer.rotateRight(cnt, state & 0x1f);
      // spread cancels, so cnt equals the character code; each output therefore depends only on
      // that character and state. With state at 784988, 'A' (65) gives product -4225, cnt 2354834
      // after the loop below, and output character 73, 'I', at any position.
      cnt = spread - (spread - _char);
      Integer.highestOneBit(idx);
      
      for (int k = 0; k < 3; k++) {
        cnt -= idx - state;
      }
      
      sb.append((char) (((Integer.rotateLeft(idx, 28) + cnt ^ product) & 0x3f) + 32)); 
    }

    return sb.toString();
  }

  /**
   * Folds up to 32 longs, read from last to first, into one long; each long's halves are XORed
   * into an int first.
   */
  public long foldLongs(long[] list) {
    int val_a1 = state;
    int val_a2 = Integer.reverseBytes(val_a1) ^ 0x28f9f722;
    int val_a3 = 687470370;
    int len = (list == null) ? 0 : Math.min(list.length, 32);
    
    for (int index = 0; index < len; index++) {
      long item = list[len - 1 - index];
      int folded = (int) (item ^ item >>> 32);
      
      int acc = val_a1 ^ (val_a3 * val_a2 ^ ((val_a3 | val_a2) ^ val_a3 & 0x2be));
      
      for (int x = 0; x < 4; x++) {
        // The product wraps; the rare else arm replaces acc with an unsigned shift of val_a2.
        if ((val_a3 + acc) * 997 != val_a2) {
          acc -= Integer.rotateRight(val_a3, state & 0x1f) ^ val_a2 + folded;
        } else {
          acc = val_a2 >>> (x & 0x1f);
        }
      }
      
      int shift = val_a2 & 0x1f;
      int diff = acc - ((val_a3 << (folded & 0x1f)) - Integer.rotateLeft(val_a2, shift));
      int same = val_a3 ^ (val_a2 ^ val_a3);
      int merged = same + ((diff | same) ^ diff & 0xa2);
      
      // Only when diff equals this product does merged change and val_a1 come from it; otherwise
      // val_a1 comes from diff.
      if ((state + val_a2) * 107 == diff) {
        merged -= Integer.lowestOneBit(diff) ^ val_a2 ^ merged >> (state & 0x1f);
        val_a1 = merged - folded;
      } else {
        val_a1 = diff ^ Integer.rotateRight(val_a2, shift);
      }
      
      val_a3 = merged ^ val_a1 * merged - (val_a1 << (merged & 0x1f));
    }
    
    // High 32 bits carry the mix and low 32 bits carry val_a3; the mask stops sign extension.
    return (long) (Integer.rotateLeft(val_a3, 6) + val_a2 ^ val_a1) << 32 ^ val_a3 & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters in forward order with key; a null str gives a bound of zero, so
   * charAt is never reached.
   */
  public int hashMixed(String str, int key) {
     int psx = key ^ state; 
     int pay = Integer.reverseBytes(psx); 
     int var_b = 687470889;
     int v_work = pay ^ 0x28f9f929; 
     
     int val_len = 64;
     int half_point = Math.min(str == null ? 0 : str.length(), val_len);
     
     for (int x = 0; x < half_point; x++) {
        char char_val = str.charAt(x);
        int prog_calc = v_work + psx;
        // The wrapping product's two low bits choose one of four arms.
        int tj = prog_calc * 479 & 3;
        
        if (tj == 0) {
           int opt_sub_0 = var_b - var_b + ((v_work | char_val) ^ v_work & 0x301);
           psx ^= opt_sub_0;
        } else if (tj == 1) {
           // This arm replaces psx outright, dropping what earlier characters put into it.
           psx = state * var_b;
           int opt_sub_0 = prog_calc * 267;
           psx ^= opt_sub_0;
        } else if (tj == 2) {
           var_b = Integer.rotateLeft(var_b, psx & 0x1f);
        } else {
           v_work ^= v_work >> (state & 0x1f) ^ (Integer.reverse(psx) ^ v_work);
        }
        
        // Both the character and state enter var_b, which then feeds v_work on the next line.
        var_b = (var_b ^ char_val) - (var_b - state) - (psx - char_val);
        v_work = v_work - (((psx | v_work) ^ psx & 0x180) + (var_b + psx) * 97) - Integer.rotateLeft(psx, var_b & 0x1f);
     }
     return Integer.rotateLeft(var_b, 21) ^ psx ^ v_work;
  }

  /**
   * Hashes the first 64 characters in forward order into an int, starting from seed XORed with
   * state.
   */
  public int hashStringCtx(String text, int seed) {
     int px = seed ^ state;
     int reversed = Integer.reverse(px);
     int init = 687471045;
     int chan_type = reversed ^ 0x28f9f9c5;
     
     String input = text == null ? "" : text;
     int len = Math.min(input.length(), 64);
     for (int index = 0; index < len; index++) {
         char letter = input.charAt(index);
         
         // px alternates with init each round, so its value depends on every character read so far
         // through init.
         px = init - px;
         int partial_hash = init + init ^ init * init;
         int raw_out = px ^ letter;
         Integer.rotateLeft(px, chan_type & 0x1f);
         
         for (int k = 0; k < 2; k++) {
            partial_hash -= partial_hash - px - (Integer.reverse(partial_hash) ^ px);
         }
         
         // The character enters init directly and through raw_out, which carries px ^ letter.
         init = partial_hash + (letter + partial_hash) * 325 - raw_out;
         chan_type -= (chan_type + px) * 449 ^ chan_type - px;
     }
     
     return Integer.rotateLeft(init, 18) - chan_type ^ px;
  }

  /**
   * Mixes one int with state without loops; inputs of 655 or more take the first arm.
   */
  public int mixIntValue(int value) {
    int mask = state ^ value;
    int vA = Integer.reverse(mask) ^ 0x28f9fa74;
    int vB;
    if (655 <= value) {
      vA -= Integer.rotateLeft(vA, state & 0x1f);
      vB = 687471220 + ((value | 0x28f9fa74) ^ 0x10);
    } else {
      vB = 687471220 + mask ^ mask * vA;
    }
    // mask ^ mask cancels, so outV equals vA.
    int outV = vA ^ mask ^ mask;
    return outV + (((vB | vA) ^ vB & 0xa2) + ((state | outV) ^ outV & 0x125))
        - (Integer.rotateRight(vA, vB & 0x1f) - (vB ^ vA)) ^ Integer.rotateLeft(vB, 3) - vA;
  }

  /**
   * Derives one int per input, for up to 32 inputs, then returns those derived values sorted; the
   * input values themselves are not returned.
   */
  public int[] sortIntsOrdered(int[] src, boolean descending) {
     int ax = state;
     int b = Integer.reverseBytes(ax);
     int token2 = 687470656;
     int token1 = b ^ 0x28f9f840;
     
     int limit = (src == null) ? 0 : Math.min(src.length, 32);
     int[] outputs = new int[limit];
     
     for (int j = 0; j < limit; j++) {
        int dA = src[j];
        
        int doubled = token1 + (token1 ^ ax);
        int merged = doubled + (token2 - doubled) + ((token2 | dA) ^ token2 & 0x261);
        token2 ^= merged + dA;
        token1 = merged ^ Integer.rotateRight(ax, ax & 0x1f);
        
        for (int n = 3; n-- > 0;) {
          ax += ax >>> (token1 & 0x1f) ^ ax - dA;
          token1 = token1 + token2 - (Integer.reverseBytes(ax) ^ token2);
        }
        
        outputs[j] = Integer.rotateLeft(token2, 1) - token1 ^ ax; 
     }

     // Selection sort: largest first when descending is set, smallest first otherwise
     for(int ins = 0; ins < limit; ins++) {
        // Each pass finds the extreme value in positions ins through limit - 1 and swaps it into
        // ins; strict comparison keeps the earliest of equal values, and 32 entries need at most
        // 496 comparisons.
        int cursor = ins;
        for (int obs = ins + 1; obs < limit; obs++) {
          boolean c_res = descending ? (outputs[obs] > outputs[cursor]) : (outputs[obs] < outputs[cursor]);
          if (c_res) {
              cursor = obs;
          }
        }
        
        int trade_val = outputs[ins];
        outputs[ins] = outputs[cursor];
        outputs[cursor] = trade_val;
     }

     return outputs;
  }

  /**
   * Scales up to 32 doubles; each element's low 32 bits set a rotation inside the four-pass loop.
   */
  public double[] mixDoubles(double[] arr) {
    int x = state;
    int val1 = Integer.reverse(x);
    int val2 = 687470902;
    int base_k = val1 ^ 0x28f9f936;
    
    int iX = arr == null ? 0 : Math.min(arr.length, 32);
    double[] outX = new double[iX];
    
    for (int i = 0; i < iX; i++) {
       int lowBit = (int) Double.doubleToLongBits(arr[i]); 
       
       base_k += Integer.reverseBytes(base_k) ^ x;
       
       // Four passes; base_k absorbs the element's bits in the first arm, while the second arm
       // only changes val2.
       for (int x_state = 4; x_state-- > 0;) {
           if ((val2 + x) * 723 > x) {
               base_k ^= Integer.rotateLeft(x, lowBit & 0x1f) ^ base_k - val2;
           } else {
               val2 ^= Integer.bitCount(val2);
           }
       }
       
       int v3 = x + (((x | state) ^ x & 0x39b) + (state + x) * 225);
       // x becomes 3 * v3 with wrapping and carries into the next element.
       x = v3 + (v3 + v3);
       
       // The factor is (k + 1) / (|base_k| + 1) with k from 0 to 127, so the denominator is never
       // zero.
       outX[i] = arr[i] * (((Integer.rotateLeft(val2, 8) ^ x ^ base_k) & 0x7f) + 1.0) / (Math.abs((double) base_k) + 1.0);
    }
    
    return outX;
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces; bit 1 of pIntx decides
   * each boundary.
   */
  public List<String> wrapChunks(String seq) {
      int var_acc = state;
      int dat = 687470562;
      int cnt = Integer.reverseBytes(var_acc) ^ 0x28f9f7e2;
      
      String inputStr = seq == null ? "" : seq; 
      int bound = Math.min(inputStr.length(), 64);
      List<String> osb = new ArrayList<>();
      StringBuilder sb = new StringBuilder();
      
      for(int i = 0; i < bound; i++) {
          char _char = inputStr.charAt(bound - 1 - i);
          
          int fields = var_acc - (cnt << (state & 0x1f));
          int new_c1 = (Integer.lowestOneBit(fields) ^ dat) - Integer.rotateLeft(dat, cnt & 0x1f);
          // new_c1 - new_c1 is zero, so unbuilt is the negated self-rotation of fields.
          int unbuilt = new_c1 - new_c1 - Integer.rotateLeft(fields, fields & 0x1f);
          int depad = new_c1 + (fields ^ unbuilt ^ fields - _char);
          
          var_acc = fields - ((fields + _char) * 191 + (fields + depad) * 609);
          dat = depad + (var_acc ^ var_acc ^ ((unbuilt | depad) ^ unbuilt & 0x131));
          
          // By precedence this is (unbuilt ^ (unbuilt & 0x3a3)) < 14, a signed test that any
          // negative value passes.
          if (((unbuilt | unbuilt) ^ unbuilt & 0x3a3) < 14) {
              dat = unbuilt >> (state & 0x1f) ^ dat + _char;
              cnt = dat >>> (_char & 0x1f);
          } else {
              cnt = unbuilt - (Integer.lowestOneBit(dat) ^ dat);
          }
          
          sb.append(_char);
          
          int pIntx = Integer.rotateLeft(dat, 4) ^ var_acc ^ cnt;
          
          if ((pIntx & 2) == 0) {
              osb.add(sb.toString());
              sb = new StringBuilder();
          }
      }
      
      if (sb.length() > 0) {
          osb.add(sb.toString());
      }
      
      return osb;
  }

  /**
   * Returns up to 32 longs where each entry is a running total after subtracting the current term,
   * so later entries depend on all earlier inputs.
   */
  public long[] accumulateLongs(int[] src) {
     int s1 = state;
     int a1 = 687470433;
     int c1 = Integer.bitCount(s1) ^ 0x28f9f761;
     int sz = Math.min(src == null ? 0 : src.length, 32);
     
     long[] dat = new long[sz];
     long sumChain = 0L;
     
     for(int i=0; i<sz; i++) {
        int e = src[i];
        Integer.highestOneBit(a1);
        
        for (int k = 0; k < 3; k++) {
           c1 -= Integer.reverse(state) ^ s1;
        }
        
        c1 = a1 ^ s1;
        a1 ^= (Integer.lowestOneBit(s1) ^ a1) - (a1 + a1) * 179;
        
        int xr = c1 ^ e;
        // By precedence this is ((a1 ^ ((c1 << s) - xr)) + xr) ^ e, with s the low five bits of
        // state.
        int fn = (a1 ^ (c1 << (state & 0x1f)) - xr) + xr ^ e;
        s1 += s1 + fn ^ ((s1 | fn) ^ s1 & 3);
        a1 = fn + (s1 >>> (state & 0x1f));
        
        // The packed term has its mix in the high half and a1 in the low half before it is
        // subtracted.
        sumChain -= (long) (Integer.rotateLeft(a1, 25) + c1 ^ s1) << 32 ^ a1 & 0xffffffffL;
        
        dat[i] = sumChain;
     }

     return dat;
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces returned as an array.
   */
  public String[] splitTokens(String seq) {
      int seq_base = state;
      int dat = 687471030;
      int cnt = Integer.bitCount(seq_base) ^ 0x28f9f9b6;
      
      String inputStr = seq == null ? "" : seq; 
      int bound = Math.min(inputStr.length(), 64);
      List<String> osb = new ArrayList<>();
      StringBuilder sb = new StringBuilder();
      
      for(int i = 0; i < bound; i++) {
          char _char = inputStr.charAt(bound - 1 - i);
          
          // Two low bits of the wrapped product choose among four arms.
          int pad_ch = (dat + dat) * 299 & 3;
          if (pad_ch == 0) {
              dat ^= seq_base - state;
          } else if (pad_ch == 1) {
              seq_base -= Integer.rotateLeft(seq_base, state & 0x1f); 
          } else if (pad_ch == 2) {
              seq_base ^= dat >>> (state & 0x1f);
          } else {
              seq_base = (dat + cnt) * 645;
          }
          
          int nw_dat = dat ^ Integer.rotateLeft(cnt, state & 0x1f) + (state ^ seq_base);
          dat = nw_dat - nw_dat * nw_dat;
          seq_base += Integer.rotateLeft(seq_base, _char & 0x1f) ^ Integer.rotateRight(seq_base, state & 0x1f);
          
          sb.append(_char);
          
          // Bit 1 of the mixed value decides each boundary; the character was appended first, so
          // no closed piece is empty.
          int packedChk = (Integer.rotateLeft(dat, 15) ^ seq_base ^ cnt) & 2;
          if (packedChk == 0) {
              osb.add(sb.toString());
              sb = new StringBuilder();
          }
      }
      
      if (sb.length() > 0) osb.add(sb.toString());
      
      // The array is sized to the list before copying, so toArray fills it in place.
      String[] skip_ret = new String[osb.size()];
      osb.toArray(skip_ret);
      return skip_ret;
  }

  /**
   * Folds up to 32 longs, in forward order, into one long; each long's halves are XORed into an
   * int first.
   */
  public long foldLongArray(long[] src) {
     int s = state;
     int sk = 687471006;
     int z = Integer.reverse(s) ^ 0x28f9f99e;
     int len = (src == null) ? 0 : Math.min(src.length, 32);
     
     for(int p = 0; p<len; p++) {
        long elm = src[p];
        int folded = (int) (elm ^ elm >>> 32);

        // The arm runs only when s - sk leaves 1 in its two low bits.
        if ((s - sk & 3) == 1) {
            z = ((z | sk) ^ sk & 0x56) + (sk + z) * 455;
        }

        sk = (z | folded) ^ z & 0x148;
        int mixed = s + (Integer.rotateRight(z, z & 0x1f) + (s - state));
        s = mixed ^ (mixed >> (folded & 0x1f)) + (mixed - folded);
        int tail = z ^ s;
        // tail - tail is zero, so z restarts at 0 before the inner loop.
        z = tail - tail;
        
        for(int x = 0; x < 3; x++) {
            if (s - s > z) {
                z = (state + sk) * 715;
            } else {
                s ^= state * sk;
            }
        }
     }
     
     // High 32 bits carry the mix and low 32 bits carry sk; the mask stops sign extension.
     return (long) (Integer.rotateLeft(sk, 27) + z ^ s) << 32 ^ sk & 0xffffffffL;
  }

  /**
   * Produces min(64, max(0, count)) longs; count also seeds zt_dat through state ^ count.
   */
  public List<Long> sequenceLongs(int count) {
     int zt_dat = state ^ count;
     int h_z = Integer.reverse(zt_dat);
     int dat = 687470813;
     int xyz = h_z ^ 0x28f9f8dd;
     List<Long> osb = new ArrayList<>();
     int size_val = Math.min(64, Math.max(0, count));
     
     for(int io=0; io<size_val; io++) {
         int xy_v = zt_dat + dat; 
         int xy_2 = xy_v - (state + xy_v) * 473;
         // The byte-reversed countdown index, from size_val - 1 down to 0, makes each position mix
         // differently.
         int mix_slices = dat - (Integer.reverseBytes(size_val - 1 - io) ^ xyz);
         
         // The loop body runs once, with lx equal to 0.
         for(int lx = 1; lx-- > 0;) {
            if (state * xy_2 <= xy_2) {
               xyz += (xyz | mix_slices) ^ xyz & 0x36c ^ (mix_slices + xy_2) * 189;
            } else {
               xy_2 ^= Integer.rotateLeft(xyz, mix_slices & 0x1f) + (xy_2 + lx) * 845;
            }
         }
         
         dat = mix_slices - (xy_2 * mix_slices + (xyz + xy_2));
         zt_dat = xyz - xy_2 ^ xy_2 - dat;
         
         osb.add((long) (Integer.rotateLeft(dat, 29) - xyz ^ zt_dat) << 32 ^ dat & 0xffffffffL);
     }
     
     return osb;
  }

  /**
   * Derives one int per input, for up to 32 inputs, then returns those derived values sorted.
   */
  public int[] sortIntsBy(int[] list, boolean prefer) {
     int vA = state;
     int vD = Integer.bitCount(vA);
     int vC = 687470972;
     int vE = vD ^ 0x28f9f97c;
     
     int lim = (list == null) ? 0 : Math.min(list.length, 32);
     int[] output = new int[lim];
     
     for (int j = 0; j < lim; j++) {
       int[] shifts = new int[2];
       // By precedence this is vE ^ ((vC + list[j]) ^ (vA << (vE & 0x1f))), so each element enters
       // through vE.
       vE ^= vC + list[j] ^ vA << (vE & 0x1f);
       Integer.reverse(state);
       vC = vA - state;
       
       shifts[0] = Integer.rotateRight(vC, vE & 0x1f);
       shifts[1] = Integer.highestOneBit(vE) ^ vC;
       
       for (int x = 0; x < 2; x++) {
           vA ^= (vA >> (shifts[x] & 0x1f)) - (vA - vE);
       }
       
       output[j] = Integer.rotateLeft(vC, 23) + vE ^ vA;
     }
     
     // Selection sort: largest first when prefer is set, smallest first otherwise
     for(int down = 0; down < lim; down++) {
        // Same selection pass as above: the extreme of positions down through lim - 1 is swapped
        // into down.
        int chosen = down;
        for (int left = down + 1; left < lim; left++) {
          boolean matchDir = prefer ? (output[left] > output[chosen]) : (output[left] < output[chosen]);
          if (matchDir) chosen = left;
        }
        
        int swap_a = output[down], swap_b = output[chosen];
        output[down] = swap_b;
        output[chosen] = swap_a;
     }
     
     return output;
  }

  /**
   * Scales up to 32 doubles; each element's low 32 bits enter ax and the diff that feeds h_volt.
   */
  public double[] scaleDoublesWeightedAdv(double[] raw) {
    int ax = state;
    int b = Integer.reverseBytes(ax);
    int h_volt = 687471335;
    int zix = b ^ 0x28f9fae7;
    
    int n_loops = (raw == null) ? 0 : Math.min(raw.length, 32);
    double[] output = new double[n_loops];
    
    for (int k = 0; k < n_loops; k++) {
        int item = (int) Double.doubleToLongBits(raw[k]);
        int shift = h_volt & 0x1f;
        
        // The shift distance comes from h_volt's low five bits, taken before h_volt changes below.
        if (ax << shift != h_volt) {
            ax = ax ^ ((state | h_volt) ^ h_volt & 0x24c) ^ item;
        } else {
            ax ^= h_volt ^ zix ^ (zix ^ ax);
        }
        
        zix = h_volt >> (zix & 0x1f) ^ h_volt >>> shift;
        
        // zix ^ zix cancels, so zix becomes ax ^ (Integer.reverse(ax) ^ h_volt).
        zix ^= zix ^ ax ^ (Integer.reverse(ax) ^ h_volt);
        h_volt = (h_volt | zix) ^ zix & 0x302;
        
        int diff = (h_volt ^ state) - (h_volt & 0xf7 ^ (item | h_volt));
        h_volt = (ax >>> (ax & 0x1f)) + (diff ^ state) ^ diff;
        
        // The factor is (k + 1) / (|zix| + 1) with k from 0 to 127, so the denominator is never
        // zero.
        output[k] = raw[k] * (((Integer.rotateLeft(h_volt, 2) ^ ax ^ zix) & 0x7f) + 1.0) / (Math.abs((double) zix) + 1.0);
    }
    
    return output;
  }

  /**
   * Passes value through a fresh IntMixer's mix first, then combines the result with state over
   * four fixed rounds.
   */
  public int scrambleInt(int value) {
    int[] terms = new int[4];
    int mixed = new IntMixer().mix(value);
    int folded = state ^ mixed;
    int bits = Integer.bitCount(folded) ^ 0x28f9f873;
    int acc = bits + (folded + bits + ((bits | bits) ^ bits & 0x15f));
    int offset = 687470707 - (acc >>> (mixed & 0x1f) ^ ((acc | mixed) ^ acc & 0xa));
    
    terms[0] = (acc + acc) * 727;
    terms[1] = acc ^ offset;
    terms[2] = offset * acc;
    terms[3] = mixed * acc;
    
    for (int k = 0; k < 4; k++) {
      // Each round subtracts a wrapped product built from the next term and the current acc.
      acc -= (terms[k] + acc) * 475 + (offset - state);
    }
    
    return Integer.rotateLeft(offset + (folded - acc), 2) ^ folded ^ acc;
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces; bit 2 of the check
   * decides each boundary.
   */
  public List<String> segmentText(String s) {
    int base = state;
    Integer.bitCount(base);
    
    String input = s == null ? "" : s;
    int steps = Math.min(input.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    int acc = 687470981;
    
    for (int idx = 0; idx < steps; idx++) {
      int[] terms = new int[3];
      char curChar = input.charAt(steps - 1 - idx);
      
      int doubled = acc + acc;
      int scaled = doubled * 83;
      int mixed = acc + (doubled * 181 - ((scaled | curChar) ^ scaled & 0x108));
      
      terms[0] = mixed + curChar;
      terms[1] = Integer.rotateRight(mixed, base & 0x1f);
      terms[2] = (base + base) * 949;
      
      for (int k = 0; k < 3; k++) {
        // Each pass rotates scaled by the low five bits of the next term and subtracts the result.
        mixed -= Integer.rotateLeft(scaled, 0x1f & terms[k]);
      }
      
      // The arithmetic shift distance is the character's low five bits, so 'A', 65, shifts by 1.
      int shifted = (scaled >> (curChar & 0x1f)) - (Integer.lowestOneBit(base) ^ base);
      acc = mixed + (shifted ^ curChar);
      int check = (shifted << (acc & 0x1f)) - (state ^ acc);
      
      b.append(curChar);
      
      if (((Integer.rotateLeft(acc, 31) ^ base ^ check) & 4) == 0) {
        res.add(b.toString());
        b = new StringBuilder();
      }
    }
    
    if (b.length() > 0) {
      res.add(b.toString());
    }
    
    return res;
  }

  /**
   * Returns one derived int per input, for up to 32 inputs, with registers carried from each
   * element to the next.
   */
  public int[] transformInts(int[] src) {
    int base = state;
    int swapped = Integer.reverseBytes(base);
    int acc = 687470914;
    int mix = swapped ^ 0x28f9f942;
    
    int count = (src == null) ? 0 : Math.min(src.length, 32);
    int[] out = new int[count];
    
    for (int idx = 0; idx < count; idx++) {
      int value = src[idx];
      
      for (int k = 0; k < 2; k++) {
        mix += acc + base;
      }
      
      int saved = mix - (base ^ state);
      // base is rebuilt from the bit-reversed element each round, so earlier elements reach later
      // ones only through acc and mix.
      base = Integer.reverse(value) ^ acc;
      int product = base * value + (base << (value & 0x1f));
      mix = saved ^ (base ^ value) + (product - product);
      
      // By precedence this is (base + product) & 3; values 2 and 3 both take the last arm.
      int branch = base + product & 3;
      if (branch == 0) {
        int step = mix ^ base;
        mix -= step;
      } else if (branch == 1) {
        int step = (state + product) * 631 ^ (Integer.lowestOneBit(mix) ^ base);
        mix -= step;
      } else {
        base += value ^ product;
      }
      
      acc = product - (Integer.reverseBytes(base) ^ mix ^ ((product | product) ^ product & 0x282));
      out[idx] = Integer.rotateLeft(acc, 31) ^ base ^ mix;
    }
    
    return out;
  }

  /**
   * Derives one int per input, for up to 32 inputs, then returns those derived values sorted.
   */
  public int[] sortIntsDerived(int[] src, boolean descending) {
    int base = state;
    int swapped = Integer.reverseBytes(base);
    int acc = 687470893;
    int mix = swapped ^ 0x28f9f92d;
    
    int limit = (src == null) ? 0 : Math.min(src.length, 32);
    int[] out = new int[limit];
    
    for (int idx = 0; idx < limit; idx++) {
      int value = src[idx];
      int seed = base + mix * acc;
      
      // Three passes with k equal to 2, 1 and 0; k enters the subtraction from acc.
      for (int k = 3; k-- > 0;) {
        mix ^= state * mix + seed * mix;
        acc += Integer.rotateRight(mix, mix & 0x1f) - (mix + k) * 693;
      }
      
      mix = (acc | seed) ^ acc & 0x3e2;
      int spread = seed - (Integer.rotateLeft(mix, state & 0x1f) ^ mix * acc);
      base = spread - (spread + spread ^ spread * spread);
      // The element enters only here, through its byte-reversed bits XORed with mix.
      acc -= (mix >>> (mix & 0x1f)) + (Integer.reverseBytes(value) ^ mix);
      out[idx] = Integer.rotateLeft(acc, 3) - mix ^ base;
    }
    
    // Selection sort: largest first when descending is set, smallest first otherwise
    for (int ins = 0; ins < limit; ins++) {
      // Same selection pass as in sortIntsOrdered, over the derived values.
      int cursor = ins;
      for (int obs = ins + 1; obs < limit; obs++) {
        boolean c_res = descending ? (out[obs] > out[cursor]) : (out[obs] < out[cursor]);
        if (c_res) {
          cursor = obs;
        }
      }
      
      int trade_val = out[ins];
      out[ins] = out[cursor];
      out[cursor] = trade_val;
    }
    
    return out;
  }

  /**
   * Returns up to 32 longs where each entry XORs the current packed term into a running chain, so
   * XORing two neighbouring entries gives the later term.
   */
  public long[] xorAccumulateLongs(int[] src) {
    Integer.reverseBytes(state);
    
    int count = (src == null) ? 0 : Math.min(src.length, 32);
    long[] out = new long[count];
    int acc = 687471118;
    long chain = 0L;
    
    for (int idx = 0; idx < count; idx++) {
      int value = src[idx];
      // The mix here starts from state and acc only; the element is read into value at each step.
      int mix = (state + acc) * 17;
      Integer.reverse(mix);
      int diff = acc + mix ^ (Integer.reverse(acc) ^ mix);
      acc += Integer.rotateRight(acc, state & 0x1f) - (state + acc) * 781;
      
      int rounds = 2;
      // Two rounds; each one reads the mix left by the previous round.
      do {
        diff -= (acc + mix) * 479;
        mix += (state | mix) ^ mix & 0x131;
      } while (--rounds > 0);
      
      // By precedence the high half is mix ^ (rotateLeft(acc, 31) - diff) and the low half is acc,
      // masked to stop sign extension.
      chain ^= (long) (mix ^ Integer.rotateLeft(acc, 31) - diff) << 32 ^ acc & 0xffffffffL;
      out[idx] = chain;
    }
    
    return out;
  }
}
