/*
 * Provides independent, deterministic scrambling routines over ints, strings, byte, int, long and
 * double arrays, int matrices and string maps. Each method copies the public seed field into local
 * registers (state, acc, mix or aux) and steps them once per input element with wrapping int
 * arithmetic, shifts and rotations. Most outputs come from a final rotate-and-xor of those
 * registers. Arrays are read only up to their first 32 elements, strings up to 64 characters and
 * matrices up to 16 by 16 cells, and generated lists hold at most 64 items. Null arrays, maps and
 * strings are treated as empty. No method assigns seed, and the methods share no other mutable
 * state, so calls may come in any order.
 */
package app.hash97;

import app.hash98.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
  public final long salt = 470455272L;
  /**
   * Public and mutable starting value for every routine's registers, so each result depends on its
   * value at call time.
   */
  public int seed = 679595;

  /**
   * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag and whose
   * values are the original values passed through String.valueOf, so null keys and values become
   * the text "null". The tag comes from registers carried across entries, so the same key gets a
   * different tag at a different position in the source map's iteration order. A null map gives an
   * empty map, and a null prefix counts as empty. If two composed keys are equal, the later entry
   * replaces the earlier one.
   */
  public Map<String, String> prefixMapKeysSeeded(Map<String,String> map, String prefix){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455476;
    int mix = reversed ^ 0x1c0a94b4;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      String k = String.valueOf(e.getKey());
      acc ^= k.hashCode() * state;
      for (int j=0;j<4;j++){
        // The net effect is state = state + state * state, applied four times with int wraparound;
        // for example, a state of 2 becomes 6, then 42, then 1806, then 3263442.
        state += state - state + state * state;
      }
      mix ^= acc + mix - (state + state) * 291;
      state ^= mix + state;
      for (int j=0;j<3;j++){
        mix -= (mix ^ acc) + Integer.rotateRight(acc, mix & 0x1f);
        state -= state ^ state;
      }
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so the
      // tag is one to eight characters long and a negative value gives eight.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }
  /**
   * Counts keys formed from each trimmed string plus a hex tag in 0..1f, keeping first-seen order.
   * Only the first 32 elements are read, and a null element contributes an empty string and hash
   * 0. The tag depends on registers carried from earlier elements, so equal strings at different
   * positions can land under different keys.
   */
  public Map<String,Integer> countStringsWithHash(String[] xs){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455382;
    int mix = bits ^ 0x1c0a9456;
    Map<String,Integer> m = new LinkedHashMap<>();
    if (xs == null) return m;
    int n = Math.min(xs.length, 32);
    for (int i=0;i<n;i++){
      String x = xs[i];
      int h = (x == null) ? 0 : x.hashCode();
      int shift = state & 0x1f;
      // The shift count is state's low five bits. The comparison is signed, so any shifted value
      // that turns negative also takes this branch.
      if (acc << shift < 2){
        acc -= Integer.rotateLeft(acc, shift) ^ (acc ^ acc);
      } else {
        mix += (this.seed | state) ^ state & 0x3b1;
      }
      acc -= (this.seed | mix) ^ mix & 0x2f6;
      mix -= mix + state - (h ^ mix);
      for (int j=0;j<4;j++){
        mix += (acc | state) ^ acc & 0x6a;
      }
      state = (Integer.reverseBytes(this.seed) ^ acc) + (acc + mix);
      // Masking with 0x1f limits the tag to 0..31, printed as one or two hex digits; for example,
      // a tag of 26 turns " ab " into "ab1a".
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x1f);
      // getOrDefault starts a new key at 0, so its first occurrence stores 1.
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }

  /**
   * Returns running totals of a 64-bit value derived for each of the first 32 elements, not of the
   * elements themselves. Each derived value packs a mixed int into the high 32 bits and acc, read
   * as unsigned, into the low 32 bits. The long sum wraps on overflow, and a null array gives an
   * empty result.
   */
  public long[] prefixSumsLong(int[] xs){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470456129;
    int mix = reversed ^ 0x1c0a9741;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i=0;i<n;i++){
      int v = xs[i];
      // Subtraction binds tighter than xor, so this is acc ^ ((mix - v) - 2 * mix).
      int t = acc ^ mix - v - (mix + mix);
      state ^= ((state | state) ^ state & 0x107) + ((mix | t) ^ mix & 0x3a4);
      for (int round=2;round>0;round--){
        if (state << (state & 0x1f) <= round){
          mix += (mix + t) * 949;
        } else {
          t -= this.seed ^ mix ^ Integer.rotateRight(state, mix & 0x1f);
        }
      }
      acc = t ^ Integer.rotateLeft(mix, v & 0x1f) + (this.seed + state) * 625;
      // Precedence groups this as ((long)((rotateLeft(acc, 10) + mix) ^ state) << 32) ^ (acc &
      // 0xffffffffL). The mask stops acc's sign extension from touching the high word.
      sum += (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }
  /**
   * Uses the same counting scheme as the other string counters, with a different register
   * sequence: the trimmed string plus a hex tag in 0..1f, over the first 32 elements, with null
   * elements read as an empty string of hash 0.
   */
  public Map<String,Integer> countStringsMixed(String[] xs){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455557;
    int mix = bits ^ 0x1c0a9505;
    Map<String,Integer> m = new LinkedHashMap<>();
    if (xs == null) return m;
    int n = Math.min(xs.length, 32);
    for (int i=0;i<n;i++){
      String x = xs[i];
      int h = (x == null) ? 0 : x.hashCode();
      // Subtracting state - h - X from state leaves h + X, so the previous state is dropped and
      // state becomes the hash plus (Integer.reverse(seed) ^ mix).
      state -= state - h - (Integer.reverse(this.seed) ^ mix);
      int t = state - h;
      acc -= state + state ^ t;
      int base = this.seed;
      int u = mix + ((state ^ base) - (acc ^ mix));
      // state - state is zero, so this branch runs only when u is exactly zero; otherwise seed * u
      // is xored into state.
      if (state - state == u){
        u = u + Integer.rotateLeft(u, h & 0x1f) + t;
      }
      else {
        state ^= base * u;
      }
      mix = u ^ (Integer.highestOneBit(state) ^ acc) - ((state | u) ^ state & 0x1d1);
      // Groups as ((rotateLeft(acc, 17) - mix) ^ state) & 0x1f, which gives a tag of 0..31.
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x1f);
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }

  /**
   * Another string counter: each of the first 32 elements is trimmed and suffixed with a 0..1f hex
   * tag, and the map counts each resulting key in first-seen order.
   */
  public Map<String,Integer> countStringsRotated(String[] xs){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470455907;
    int mix = reversed ^ 0x1c0a9663;
    Map<String,Integer> m = new LinkedHashMap<>();
    if (xs == null) return m;
    int n = Math.min(xs.length, 32);
    for (int i=0;i<n;i++){
      String x = xs[i];
      int h = (x == null) ? 0 : x.hashCode();
      // Multiplication binds first, so this is mix - (((h + mix) * 79) ^ (mix * acc)).
      int t = mix - ((h + mix) * 79 ^ mix * acc);
      int u = acc + (acc + t);
      acc = u ^ this.seed + u;
      mix = t + ((state | t) ^ state & 0xdd);
      for (int j=0;j<4;j++){
        // mix | mix is mix, and & binds before ^, so the test reads mix ^ (mix & 0xd5) == mix.
        // That holds exactly when mix has none of the bits of 0xd5 set.
        if (((mix | mix) ^ mix & 0xd5) == mix){
          state ^= state * acc ^ mix * state;
        }
        else{
          acc = acc * state ^ (acc + state) * 673;
        }
      }
      int step;
      // When seed ^ mix is at least 17, step comes from an unsigned right shift of acc; otherwise
      // it comes from a left shift of state. Both use a masked 0..31 count.
      if ((this.seed ^ mix) >= 17){
        mix -= ((state | acc) ^ state & 0x26a) - (Integer.lowestOneBit(mix) ^ mix);
        step = acc >>> (this.seed & 0x1f);
      } else {
        step = state << (mix & 0x1f);
      }
      state += step;
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1f);
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }

  /**
   * Hashes the first 64 characters of text with a caller seed xored into the instance seed. A null
   * or empty text returns a value built from the starting registers alone.
   */
  public int hashStringSeeded(String text, int seed){
    int mix = seed ^ this.seed;
    int bits = Integer.bitCount(mix);
    int acc = 470455281;
    int aux = bits ^ 0x1c0a93f1;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      // c & 0x1f takes a 0..31 rotation from the character's low five bits, so characters 32 apart
      // rotate by the same amount.
      int t = acc ^ Integer.rotateLeft(acc, c & 0x1f);
      for (int j=0;j<3;j++){
        int u = t + aux + aux * c;
        t = u ^ Integer.rotateRight(u, aux & 0x1f);
      }
      acc = t ^ (this.seed ^ mix);
      // mix ^ (lowestOneBit(mix) ^ mix) cancels to lowestOneBit(mix), so mix collapses to its
      // lowest set bit; for example, 12 (binary 1100) becomes 4. Later rounds keep that value,
      // since a single bit or zero is its own lowest bit.
      mix ^= Integer.lowestOneBit(mix) ^ mix;
      Integer.bitCount(this.seed);
      for (int j2=0;j2<2;j2++){
        // Runs twice, each time subtracting seed ^ acc from acc, so the second step sees the acc
        // the first one produced.
        acc -= this.seed ^ acc;
      }
    }
    // Addition binds before xor, so the result is (rotateLeft(acc, 17) + aux) ^ mix.
    return Integer.rotateLeft(acc, 17) + aux ^ mix;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
   * where the low three bits of a register mix are zero. Joined back, the pieces give the text
   * truncated to 64 characters. A null or empty text gives an empty list.
   */
  public List<String> splitStringChunks(String text){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470456175;
    int mix = reversed ^ 0x1c0a976f;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      // mix - mix is zero, and * and + bind before ^, so t = state + (0 ^ ((state + acc) * 719)),
      // which is state + (state + acc) * 719.
      int t = state + (mix - mix ^ (state + acc) * 719);
      int r = t & 0x1f;
      // Rotating leaves mix unchanged when r is zero or when mix's bit pattern repeats with period
      // r, as with 0 or -1 for any r.
      if (Integer.rotateLeft(mix, r) == mix){
        int base = this.seed;
        acc += mix + base;
        mix += (base + mix) * 21 + (mix + c);
      }
      else{
        mix += this.seed * acc + (acc >>> r);
      }
      int r2 = mix & 0x1f;
      acc -= Integer.rotateLeft(mix, r2) ^ ((t | c) ^ t & 0x1c6);
      Integer.bitCount(t);
      for (int j=0;j<3;j++){
        t ^= t - this.seed;
      }
      state = t + Integer.rotateLeft(acc, r2);
      sb.append(c);
      // Ends the current piece after this character when the low three bits of the mixed value are
      // zero; a fresh builder then starts the next piece.
      if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 7) == 0){
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the unfinished last piece. It is skipped only when the final character just closed a
    // piece or no characters were read.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
  /**
   * Derives one int per input element (first 32 only) from the element and the carried registers.
   * It then orders those derived values, not the inputs, with an in-place insertion sort. A null
   * array gives an empty result.
   */
  public int[] sortIntsByOrder(int[] xs, boolean descending){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455983;
    int mix = bits ^ 0x1c0a96af;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = xs[i];
      state += Integer.rotateLeft(acc, acc & 0x1f);
      int t = mix - ((acc | v) ^ acc & 0x31f);
      for (int j=0;j<4;j++){
        if (state - this.seed <= t){
          t ^= acc * state;
        }else{
          acc -= Integer.rotateLeft(state, acc & 0x1f);
        }
      }
      // Groups as (t & 0x3c2) ^ (acc | t) ^ ((seed + t) * 603), since & and * bind before ^.
      int u = t & 0x3c2 ^ (acc | t) ^ (this.seed + t) * 603;
      int product = u * v;
      int w;
      // Chooses between two ways of building w: the first also rebuilds u from seed and state, and
      // the second shifts state left by u's low five bits and adds seed + state.
      if (Integer.rotateRight(u, state & 0x1f) <= state){
        u = u + u - (this.seed + state) * 631;
        w = (u | product) ^ u & 0x39b;
      } else {
        w = (state << (u & 0x1f)) + (this.seed + state);
      }
      acc = product - w;
      mix = u - (Integer.reverseBytes(v) ^ state);
      out[i] = Integer.rotateLeft(acc, 27) + mix ^ state;
    }
    // insertion sort, descending when the flag is set
    for (int i=1;i<out.length;i++){
      int key = out[i];
      int j = i-1;
      // Strict comparisons stop the shifting at equal values, so equal numbers keep their relative
      // order. Since n is at most 32, the quadratic cost stays small.
      while (j>=0 && (descending ? out[j] < key : out[j] > key)){ out[j+1] = out[j]; j--; }
      out[j+1] = key;
    }
    return out;
  }
  /**
   * Scrambles a single int with the instance seed. A two-bit selector chooses one of four register
   * updates, and a later signed comparison chooses how w is formed before the final rotate and
   * xor.
   */
  public int mixIntValue(int x){
    int mix = this.seed ^ x;
    int reversed = Integer.reverseBytes(mix);
    int acc = 470455704;
    int rotated = Integer.rotateLeft(reversed ^ 0x1c0a9598, 24);
    // & 3 confines wave to 0..3, so one of the four numbered cases runs.
    int wave = Integer.rotateLeft(rotated, rotated & 0x1f) & 3;
    switch (wave){
      case 0: rotated ^= Integer.bitCount(mix) ^ 0x1c0a9598; break;
      case 1: acc = Integer.rotateLeft(470455704, x & 0x1f) + (mix - x); break;
      case 2: acc = 470455704 - (470455704 + mix) * 171; break;
      case 3: mix -= (rotated + 470455704) * 241 - 470455704 * rotated; break;
      default: rotated += (470455704 >>> (this.seed & 0x1f)) + rotated * x; break;
    }
    int t = mix ^ ((acc + x) * 565 ^ (Integer.highestOneBit(mix) ^ acc));
    int u = rotated - (((x | acc) ^ acc & 0x3a4) - (this.seed ^ rotated));
    int w;
    // Rotating acc by u's low five bits and comparing signed values picks the branch; the first
    // branch also adds u into acc before the final mix.
    if (Integer.rotateLeft(acc, u & 0x1f) >= acc){
      w = this.seed * u - (t + u) * 237 ^ t;
      acc += u;
    } else {
      w = (t ^ t) - (t ^ acc) ^ t;
    }
    // Evaluates as w ^ (rotateLeft(acc, 24) + u).
    return w ^ Integer.rotateLeft(acc, 24) + u;
  }

  /**
   * Generates min(64, max(0, n)) longs from the seed and n alone. Each packs a mixed int into the
   * high 32 bits and acc, as unsigned, into the low 32. For example, n = -5 gives an empty list
   * and n = 100 gives 64 items.
   */
  public List<Long> buildLongListHashed(int n){
    int mix = this.seed ^ n;
    int bits = Integer.bitCount(mix);
    int acc = 470455901;
    int aux = bits ^ 0x1c0a965d;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i=0;i<count;i++){
      int t = aux + acc ^ (acc + mix) * 367;
      // Shift binds before xor, so u = t ^ (t >> (acc & 0x1f)), where the arithmetic shift copies
      // t's sign bit.
      int u = t ^ t >> (acc & 0x1f);
      for (int j=0;j<1;j++){
        if (Integer.rotateLeft(acc, acc & 0x1f) < 6){
          acc ^= (acc + i) * 199 + ((mix | mix) ^ mix & 0x87);
        }
        else{
          mix ^= Integer.rotateRight(u, mix & 0x1f) ^ this.seed + u;
        }
      }
      int w = Integer.reverseBytes(i) ^ acc;
      int base = this.seed;
      int z = u - (w - (u >> (base & 0x1f)));
      aux = z ^ (z >>> (i & 0x1f) ^ base * mix);
      // The int result of the xor is cast to long before the shift, so its bits land in the high
      // word; acc & 0xffffffffL fills the low word without sign extension.
      out.add((long) (Integer.rotateLeft(acc, 22) - aux ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }
  /**
   * Hashes up to the first 16 rows and the first 16 columns of each row, walking each row from its
   * last read column back to column 0. Null rows are skipped, and rows may differ in length. The
   * result packs a mixed int into the high 32 bits and acc, as unsigned, into the low 32. A null
   * matrix returns the starting registers packed the same way.
   */
  public long hashIntMatrix(int[][] m){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455554;
    int mix = reversed ^ 0x1c0a9502;
    int n = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r=0;r<n;r++){
      int[] row = m[r];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int c=0;c<w;c++){
        // With w cells read, (w-1) - c runs from w-1 down to 0; for example, a row of length 20 is
        // read from index 15 back to 0.
        int v = m[r][(w-1) - c];
        // state - (state - mix) cancels to mix under wrapping arithmetic, so t is the current mix.
        int t = state - (state - mix);
        mix = mix ^ (acc ^ t) ^ ((t | acc) ^ t & 0x325) - (Integer.lowestOneBit(v) ^ acc);
        // t | t is t, and & binds before ^, so this is (t & ~0x218) & 3. Since 0x218 has neither
        // low bit set, the test reduces to t & 3 == 0.
        if ((((t | t) ^ t & 0x218) & 3) == 0){
          mix += t ^ mix;
        }
        for (int i=0;i<3;i++){
          acc -= ((acc | mix) ^ acc & 0xf8) + acc * mix;
        }
        // state is rebuilt from acc and the cell value alone, which discards its previous value.
        state = (this.seed + acc) * 177 ^ v * acc;
      }
    }
    return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive tokens, closing a token after any character
   * where bit 1 of a register mix is zero. Joined, the tokens give the truncated text, and a null
   * or empty text gives an empty array.
   */
  public String[] splitStringTokens(String text){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470456072;
    int mix = reversed ^ 0x1c0a9708;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      int t = acc - Integer.rotateRight(state, c & 0x1f);
      mix += Integer.bitCount(state) ^ state;
      acc = t ^ ((t | state) ^ t & 0x15b);
      for (int j=1;j>=0;j--){
        int base = this.seed;
        // With a positive seed, mix + base is at most mix only when the addition wraps past
        // Integer.MAX_VALUE. With a zero or negative seed, it holds unless the sum wraps below
        // Integer.MIN_VALUE.
        if (mix + base <= mix){ mix += acc; }
        else { state += base + acc - (mix + j) * 155; }
      }
      // The mask keeps only the low two bits, so (acc - state) & 3 is 0..3 even for negative
      // differences.
      switch ((acc - state) & 3) {
        case 0: mix -= state * c; break;
        case 1: mix += Integer.rotateRight(state, mix & 0x1f); break;
        case 2: state += Integer.highestOneBit(acc) ^ mix; break;
        case 3: state -= acc + acc; break;
        default: state ^= state - state;
      }
      sb.append(c);
      // & 2 tests only bit 1, so a token closes after this character when that bit of the mixed
      // value is zero.
      if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 2) == 0){
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Passing a presized array lets toArray fill it directly.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps each of the first 64 characters to one character in the range 32..95 (space through
   * underscore), computed from that character and the registers carried from earlier ones. The
   * output length equals the number of characters read.
   */
  public String mapCharsToPrintable(String text){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455943;
    int mix = bits ^ 0x1c0a9687;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      int t = (state ^ state * c) - (((acc | acc) ^ acc & 0x271) - ((mix | mix) ^ mix & 0x199));
      for (int j=3;j>=0;j--){
        // The product t * mix wraps, so its sign, and thus the branch taken, can differ from the
        // signs of t and mix. The loop compares it against 3, 2, 1 and 0 in turn.
        if (t * mix > j){
          acc += (t ^ c) + (Integer.highestOneBit(acc) ^ t);
        }else{
          t -= acc - acc;
        }
      }
      int base = this.seed;
      mix += base;
      state = t - (t - base) ^ ((acc | mix) ^ acc & 0x16c);
      // Keeping six bits gives 0..63, and adding 32 shifts that to 32..95; for example, 33 maps to
      // 65, the letter A.
      sb.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds with a caller seed xored into the instance seed. The loop runs once per character, up to
   * 64, and each round feeds mix, aux and acc from one another before the final rotate and xor.
   */
  public int foldStringSeeded(String text, int seed){
    int mix = seed ^ this.seed;
    int reversed = Integer.reverse(mix);
    int acc = 470456239;
    int aux = reversed ^ 0x1c0a97af;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i=0;i<n;i++){
      text.charAt(n-1-i);
      // lowestOneBit(acc) ^ acc clears acc's lowest set bit (12 becomes 8, for example), and mix ^
      // (acc ^ acc) is just mix.
      mix = (Integer.lowestOneBit(acc) ^ acc) + ((mix ^ (acc ^ acc)) + aux);
      aux -= Integer.rotateRight(aux, this.seed & 0x1f) + (this.seed + acc);
      for (int j=0;j<3;j++){
        // In each of the three rounds, acc is updated first and the new acc then feeds aux.
        acc += this.seed + acc - (aux - acc);
        aux ^= Integer.rotateLeft(mix, mix & 0x1f) + aux * acc;
      }
    }
    return Integer.rotateLeft(acc, 17) ^ mix ^ aux;
  }

  /**
   * Visits the first n elements (n at most 32) from last to first and drops each into one of 14
   * buckets chosen by the registers, storing v ^ mix rather than v. The TreeMap returns buckets in
   * ascending key order, and only buckets that received a value appear.
   */
  public Map<Integer,List<Integer>> groupIntsByHash(int[] xs){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470456193;
    int mix = reversed ^ 0x1c0a9781;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer,List<Integer>> buckets = new TreeMap<>();
    for (int i=0;i<n;i++){
      // (n-1) - i walks from the last read element down to index 0.
      int v = xs[(n-1)-i];
      switch (((mix | mix) ^ mix & 0x179) & 3) {
        case 0: state = mix * v; break;
        case 1: acc = acc ^ mix ^ Integer.rotateRight(state, mix & 0x1f); break;
        case 2: state -= mix - state - this.seed * mix; break;
        case 3: mix += (acc ^ v) + (mix + v) * 27; break;
        default: mix ^= (acc + mix) * 937;
      }
      int t = state ^ acc;
      int u = mix + (((t | acc) ^ t & 0xbf) + (acc >> (this.seed & 0x1f)));
      int w = t ^ t - u;
      int shift = v & 0x1f;
      mix = u - (Integer.rotateLeft(w, shift) + Integer.rotateLeft(w, shift));
      state = w + Integer.rotateLeft(acc, shift);
      int z = Integer.reverse(mix) ^ mix;
      int base = this.seed;
      int y = acc - (z + (state + base) * 583);
      acc = y ^ Integer.rotateRight(y, base & 0x1f) - (state + state) * 379;
      // & 0x7fffffff clears the sign bit, so % 14 gives 0..13; for example, a mixed value of -1
      // becomes 2147483647, which leaves remainder 1.
      int bucket = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 14;
      // computeIfAbsent creates a bucket's list on first use. The stored value uses mix as updated
      // for this element.
      buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mix);
    }
    return buckets;
  }
  /**
   * Reads the first 64 characters from last to first and splits that reversed sequence into
   * pieces, so the joined pieces give the truncated text reversed. A piece closes when bit 1 of a
   * mixed value is zero.
   */
  public String[] splitStringReverse(String text){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455610;
    int mix = reversed ^ 0x1c0a953a;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt((n-1)-i);
      for (int j=0;j<3;j++){
        // Groups as mix - ((seed + acc) ^ (mix >>> (mix & 0x1f))) - (acc - state), repeated three
        // times on the updated mix.
        mix = mix - (this.seed + acc ^ mix >>> (mix & 0x1f)) - (acc - state);
      }
      int t = state - (Integer.reverse(c) ^ state ^ acc << (state & 0x1f));
      int base = this.seed;
      // With a positive seed, acc - base is at least acc only when the subtraction wraps below
      // Integer.MIN_VALUE.
      if (acc - base >= acc){
        mix += mix * acc - (mix >>> (acc & 0x1f));
      } else {
        t = mix * acc;
      }
      Integer.rotateRight(mix, base & 0x1f);
      state = t ^ (Integer.lowestOneBit(this.seed) ^ mix) - (t + c);
      // acc is replaced by the product, which drops its previous value.
      acc = state * mix;
      sb.append(c);
      if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 2) == 0){
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Generates min(64, max(0, n)) longs. The loop index enters counted down as count - 1 - i, and
   * each item packs a mixed int over acc's unsigned low word.
   */
  public List<Long> buildLongListSeq(int n){
    int mix = this.seed ^ n;
    int reversed = Integer.reverseBytes(mix);
    int acc = 470455839;
    int aux = reversed ^ 0x1c0a961f;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i=0;i<count;i++){
      int base = this.seed;
      int t = aux + (((count - 1 - i | mix) ^ mix & 0x2ef) + (mix << (base & 0x1f)));
      mix -= base + acc;
      // t - (t - acc) cancels to acc, so aux restarts from acc on every item before the inner
      // rounds.
      aux = t - (t - acc);
      for (int j=4;j>0;j--){
        aux ^= (this.seed ^ acc) + (mix + acc) * 351;
        // j runs 4, 3, 2, 1, so acc is xored with itself rotated right by 4, 3, 2 and then 1 bits.
        acc ^= Integer.rotateRight(acc, j & 0x1f);
      }
      out.add((long) (Integer.rotateLeft(acc, 4) - aux ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }
  /**
   * Folds up to 32 longs into one long. Each value is reduced to an int by xoring its halves, and
   * the result packs a mixed int over acc's unsigned low word. A null array returns the starting
   * registers packed that way.
   */
  public long foldLongsWithSeed(long[] values){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470455397;
    int mix = reversed ^ 0x1c0a9465;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i=0;i<n;i++){
      long v = values[i];
      // v >>> 32 brings the high half down, and the int cast keeps the low 32 bits, so lo is high
      // half xor low half; for example, 0x0000000100000002 gives 3.
      int lo = (int) (v ^ v >>> 32);
      int t = Integer.rotateRight(state, mix & 0x1f) - state * lo;
      mix += (state ^ mix) - ((state | mix) ^ state & 0xe8);
      int rotated = Integer.rotateRight(mix, t & 0x1f);
      int base = this.seed;
      int u = t - (rotated ^ t >>> (base & 0x1f));
      acc = (lo + u) * 153 ^ (state + state) * 713 ^ u;
      // r takes the low two bits of highestOneBit(seed) ^ state, choosing one of four acc or mix
      // updates.
      int r = (Integer.highestOneBit(base) ^ state) & 3;
      if (r == 0){ mix -= Integer.bitCount(this.seed) ^ state;
      } else if (r == 1){ acc = (Integer.bitCount(this.seed) ^ state) + acc * mix;
      } else if (r == 2){
        acc += mix;
      } else {
        acc += Integer.reverse(this.seed) ^ mix ^ mix << (acc & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Produces one byte per input byte (first 32 only) from a caller seed xored with the instance
   * seed and from registers carried over from earlier bytes. A null source gives an empty array.
   */
  public byte[] mixBytesSeeded(byte[] src, int seed){
    int mix = seed ^ this.seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 470455779;
    int aux = reversed ^ 0x1c0a95e3;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte b = src[i];
      int base = this.seed;
      int t = aux ^ (aux + base) * 909 - (mix + b) * 871;
      switch ((t + t) * 31 & 3){
        // The byte is sign-extended to int before Integer.reverseBytes, so a negative byte fills
        // the upper bits before the reversal.
        case 0: acc += (t >>> (base & 0x1f)) - (Integer.reverseBytes(b) ^ acc); break;
        case 1: t ^= acc + acc; break;
        default: mix *= mix;
      }
      int u = t ^ ((acc | mix) ^ acc & 0x22e) - (Integer.highestOneBit(acc) ^ acc);
      int w = mix ^ (mix * acc ^ u - this.seed);
      aux = u + (acc + w);
      mix = w & 0x2c1 ^ (w | aux);
      for (int j=0;j<2;j++){ aux += Integer.rotateRight(mix, acc & 0x1f); mix ^= mix; }
      // The (byte) cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 17) - aux ^ mix);
    }
    return out;
  }
  /**
   * Counts trimmed strings suffixed with a hex tag in 0..1f, in first-seen order, over the first
   * 32 elements. Null elements count as an empty string with hash 0.
   */
  public Map<String,Integer> countStringsSuffixed(String[] xs){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470455592;
    int mix = reversed ^ 0x1c0a9528;
    Map<String,Integer> m = new LinkedHashMap<>();
    if (xs == null) return m;
    int n = Math.min(xs.length, 32);
    for (int i=0;i<n;i++){
      String x = xs[i];
      int h = (x == null) ? 0 : x.hashCode();
      for (int j=0;j<2;j++){
        state ^= Integer.highestOneBit(acc);
        mix ^= Integer.rotateLeft(mix, j & 0x1f);
      }
      for (int j=0;j<1;j++){
        state = state - ((state ^ h) + (state + mix)) + Integer.rotateLeft(acc, acc & 0x1f);
      }
      int t = mix + state ^ (Integer.bitCount(this.seed) ^ state);
      int u = state + state * state;
      mix = t - ((acc | acc) ^ acc & 0x16a);
      acc += mix - mix;
      state = u + (mix + mix ^ ((u | mix) ^ u & 0x137));
      // The 0..31 tag is printed as one or two hex digits and appended directly after the trimmed
      // text.
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }
  /**
   * Builds an 11-bin histogram over the first 64 characters. Each character adds a weight of 1 to
   * 4 to one bin chosen from the registers, so for n characters read the bins sum to between n and
   * 4n.
   */
  public int[] histogramCharsEleven(String text){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470456010;
    int mix = reversed ^ 0x1c0a96ca;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] h = new int[11];
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      // Shifts bind tighter than xor, so t = acc + ((state >>> (acc & 0x1f)) ^ (acc >> (c &
      // 0x1f))).
      int t = acc + (state >>> (acc & 0x1f) ^ acc >> (c & 0x1f));
      mix -= mix >> (this.seed & 0x1f);
      int u = Integer.lowestOneBit(c) ^ t;
      int shift = mix & 0x1f;
      state += u + Integer.rotateRight(mix, shift);
      int base = this.seed;
      for (int j=0;j<3;j++){
        int w = t ^ t * base;
        t = w ^ (state + w) * 723;
      }
      // Multiplication comes first, so the case is the low two bits of the wrapped product state *
      // base.
      switch (3 & state * base) {
        case 0: t ^= (mix << shift) - state * mix; break;
        case 1: state ^= state * t; break;
        case 2: mix -= base * t; break;
        default: mix += mix - base + (base + state) * 503;
      }
      acc = t - ((t + state) * 847 + (t ^ mix));
      // (mix & 3) + 1 is the 1..4 weight, and clearing the sign bit before % 11 keeps the index in
      // 0..10.
      h[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return h;
  }

  /**
   * Combines two ints with the instance seed. A two-entry parts array feeds two rounds that
   * rebuild acc, and the result mixes w, rotated by u's low five bits and by 9, with mix and u.
   */
  public int mixIntPair(int a, int b){
    int[] parts = new int[2];
    int mix = b ^ a ^ this.seed;
    int bits = Integer.bitCount(mix);
    int acc = 470455336;
    int aux = bits ^ 0x1c0a9428;
    parts[0] = (aux | a) ^ aux & 0x260;
    parts[1] = 470455336 * a;
    // Each round replaces acc with aux shifted right by the low five bits of the matching parts
    // entry, minus the previous acc + mix.
    for (int i=0;i<2;i++){ acc = (aux >>> (parts[i] & 0x1f)) - (acc + mix); }
    int t = (Integer.lowestOneBit(a) ^ acc) - (this.seed + aux) * 203 ^ aux ^ (acc ^ acc);
    int u = t ^ mix + acc - Integer.rotateRight(t, acc & 0x1f);
    int w = acc ^ u ^ (this.seed ^ mix) ^ acc;
    // Groups as (mix + rotateLeft(w, u & 0x1f)) ^ (rotateLeft(w, 9) - u).
    return mix + Integer.rotateLeft(w, u & 0x1f) ^ Integer.rotateLeft(w, 9) - u;
  }
  /**
   * Writes prefix + key + hex tag as each new key and the original value, through String.valueOf,
   * as its value; the prefix goes on the keys. Entries keep the source map's iteration order, a
   * null map gives an empty map and a null prefix counts as empty.
   */
  public Map<String,String> prefixMapValuesSeeded(Map<String,String> map, String prefix){
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x1c0a950c;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      acc += state + 470455564;
      int r = state + Integer.rotateRight(acc, 12);
      Integer.rotateRight(acc, this.seed & 0x1f);
      for (int j=0;j<2;j++){ r += Integer.rotateRight(470455564, acc & 0x1f); }
      // state is rebuilt from r, acc and the key's hash. The key hash enters only through the
      // shift count kh & 0x1f applied to acc.
      state = (r ^ (acc >>> (this.seed & 0x1f)) - (acc << (kh & 0x1f))) - 1271852552;
      // The hex tag combines acc and state with a fixed rotated constant, so it varies as acc is
      // updated for each entry.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(470455564, 8) + acc ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to a scrambled int at the same position. Each element reaches
   * the registers only through the rotation count v & 0x1f, so two arrays whose elements agree in
   * their low five bits, position by position, give identical outputs.
   */
  public int[] mixIntArray(int[] xs){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455621;
    int mix = reversed ^ 0x1c0a9545;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = xs[i];
      for (int j=0;j<2;j++){
        acc -= ((state | mix) ^ state & 0x1e2) + (acc + state) * 619;
      }
      int t = mix - (Integer.reverse(state) ^ mix);
      int base = this.seed;
      state += acc * base;
      // The left-shift count is seed's low five bits, which stays fixed for the whole call.
      acc = (acc ^ t) + (acc << (base & 0x1f));
      int u = t ^ Integer.rotateRight(t, v & 0x1f);
      mix = u - ((this.seed | u) ^ u & 0x316);
      out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
    }
    return out;
  }
  /**
   * Scrambles one int with the instance seed, using three conditional rounds followed by a
   * multiply, rotate and xor.
   */
  public int mixIntSingle(int x){
    int mix = this.seed ^ x;
    int bits = Integer.bitCount(mix);
    int acc = (bits ^ 0x1c0a9436) - (bits ^ (0x1c0a9436 ^ mix));
    for (int i=0;i<3;i++){
      // The left side is a fixed value, so the branch depends only on mix. The else path xors in
      // Integer.reverseBytes(i), which is 0, 0x01000000 and 0x02000000 for i = 0, 1 and 2.
      if ( (Integer.lowestOneBit(470455350) ^ 0x1c0a9436) >= mix ){
        acc += (Integer.reverseBytes(x) ^ 0x1c0a9436) - mix * x;
      }else{
        mix ^= Integer.reverseBytes(i);
      }
    }
    int t = acc + (acc ^ 0x1c0a9436 ^ this.seed + acc);
    // Rotates the combined value left by 8 bits, then xors in mix and t.
    return Integer.rotateLeft(470455350 - ((x + t) * 411 - ((mix | 0x1c0a9436) ^ mix & 0x204)), 8) ^ mix ^ t;
  }

  /**
   * Folds the first 64 characters, read from last to first, with a caller seed xored into the
   * instance seed. A three-way switch and a mask test choose the register updates for each
   * character.
   */
  public int foldStringWithSalt(String text, int seed){
    int mix = seed ^ this.seed;
    int reversed = Integer.reverse(mix);
    int acc = 470455358;
    int aux = reversed ^ 0x1c0a943e;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i=0;i<n;i++){
      char c = text.charAt(n-1-i);
      aux = acc * mix;
      int base = this.seed;
      // Subtraction binds before &, so the selector is (mix - base) & 3; values 2 and 3 both go to
      // the default update.
      switch (3 & mix - base){
        case 0: aux = acc + c + ((acc | c) ^ acc & 0x2e5); break;
        case 1: acc = (aux >> (mix & 0x1f)) - (aux - c); break;
        default: acc = (base + aux) * 181;
      }
      int t = acc - (Integer.reverseBytes(mix) ^ mix);
      acc = t ^ (Integer.reverseBytes(this.seed) ^ t);
      // mix | mix is mix, so the left side is mix with the bits of 0x236 cleared. The else path
      // runs only when that leaves exactly the value 8.
      if (((mix | mix) ^ mix & 0x236) != 8){
        aux = this.seed + aux + (acc - c) ^ aux;
        mix ^= Integer.rotateLeft(mix, acc & 0x1f);
      }else{
        acc -= Integer.lowestOneBit(mix) ^ acc ^ Integer.rotateLeft(aux, acc & 0x1f);
      }
      int u = mix ^ (c ^ acc) + aux * aux;
      mix = u ^ (Integer.reverseBytes(this.seed) ^ aux) + ((u | acc) ^ u & 0x16);
    }
    return Integer.rotateLeft(acc, 3) ^ mix ^ aux;
  }

  /**
   * Sorts the first 32 elements into up to 12 buckets keyed 0..11, chosen from the registers,
   * storing u = mix ^ v rather than v. The LinkedHashMap lists buckets in the order they were
   * first used.
   */
  public Map<Integer,List<Integer>> groupIntsByModEight(int[] xs){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470456240;
    int mix = reversed ^ 0x1c0a97b0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      int v = xs[i];
      mix += state * v - (acc + state) * 615;
      for (int j=0;j<1;j++){
        state ^= (mix ^ state) - (state + state) * 729;
      }
      int t = mix >>> (state & 0x1f);
      for (int j=3;j>0;j--){
        // Integer.reverseBytes moves the loop counter 3, 2, 1 into the top byte, giving
        // 0x03000000, 0x02000000 and 0x01000000 before the xor with mix.
        if ((Integer.reverseBytes(j) ^ mix) > state){
          mix += (state + state) * 835;
        } else {
          state ^= (mix + t) * 817;
        }
      }
      int u = mix ^ v;
      acc = t + u;
      state = state - ((v | state) ^ state & 0x2f1 ^ (mix + acc) * 785) ^ Integer.bitCount(acc) ^ (acc ^ mix);
      // Clearing the sign bit before % 12 keeps the key in 0..11.
      int b = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 12;
      buckets.computeIfAbsent(b, k -> new ArrayList<>()).add(u);
    }
    return buckets;
  }
  /**
   * Produces one byte per input byte (first 32 only) from a caller seed xored with the instance
   * seed. The byte enters through z, which feeds mix, while acc and aux carry state over from
   * earlier bytes.
   */
  public byte[] scrambleBytesAlt(byte[] src, int seed){
    int mix = seed ^ this.seed;
    int bits = Integer.bitCount(mix);
    int acc = 470455441;
    int aux = bits ^ 0x1c0a9491;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte b = src[i];
      int t = mix + (mix >>> (mix & 0x1f));
      int u = acc - this.seed * aux;
      int w = t + (t + u);
      // The byte is sign-extended before Integer.reverse, so a negative byte sets at least the low
      // 24 bits of the reversed value; for example, 1 reverses to 0x80000000.
      int z = w + ((Integer.highestOneBit(w) ^ aux) + (Integer.reverse(b) ^ u));
      // Compares the reversed seed xored with z against u; the first path also rewrites aux.
      if ((Integer.reverseBytes(this.seed) ^ z) != u)
      {
        mix = z + (((u | aux) ^ u & 0x32) + (Integer.reverse(this.seed) ^ aux));
        aux -= this.seed ^ u ^ (aux ^ u);
      } else{
        mix = z - ((this.seed | u) ^ u & 0x354);
      }
      acc = u + (aux >> (u & 0x1f) ^ Integer.rotateRight(aux, aux & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ mix ^ aux);
    }
    return out;
  }
  /**
   * Splits the first 64 characters into consecutive pieces, closing a piece after a character when
   * bits 0 and 2 of a mixed value are both zero. Joined, the pieces give the truncated text, and a
   * null or empty text gives an empty list.
   */
  public List<String> splitStringOnBoundary(String text){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470456235;
    int mix = reversed ^ 0x1c0a97ab;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      int t = mix + mix;
      state = state ^ state * acc ^ (Integer.lowestOneBit(this.seed) ^ t);
      int base = this.seed;
      int u = t ^ acc * base + (state ^ t);
      mix = u ^ u >> (base & 0x1f);
      acc -= (state + acc) * 685;
      // When state + c differs from acc, acc is rebuilt from itself, mix, seed and the character.
      // When they are equal, state loses acc shifted right by the character's low five bits.
      if (state + c != acc) {
        int w = acc + (acc * base ^ ((mix | state) ^ mix & 0x17e));
        acc = w + (w - base - mix * c);
      }
      else
      {
        state -= acc >>> (c & 0x1f);
      }
      sb.append(c);
      // & 5 keeps bits 0 and 2, so a piece ends only when both are zero.
      if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 5) == 0){
        out.add(sb.toString()); sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
  /**
   * Reads the first 64 characters from last to first and cuts that reversed sequence into pieces,
   * closing one when bits 1 and 2 of a mixed value are both zero. Joined, the pieces give the
   * truncated text reversed.
   */
  public List<String> splitStringReversedChunks(String text){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470455473;
    int mix = reversed ^ 0x1c0a94b1;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt((n-1)-i);
      int t = acc - (Integer.lowestOneBit(acc) ^ mix);
      int base = this.seed;
      switch (((mix | base) ^ mix & 0x17d) & 3) {
        case 0: state = t ^ base; break;
        case 1: state -= mix - state ^ ((mix | state) ^ mix & 0x1dd); break;
        default: t ^= (t + c) * 729 ^ t + mix;
      }
      int u = state - t ^ (state ^ c);
      mix ^= (u | t) ^ u & 0x326;
      for (int j=0;j<2;j++){
        u -= t + c;
        mix += t - u + (u - this.seed);
      }
      state = u + t * mix;
      // t ^ (t ^ mix) cancels to mix, so acc takes the current mix.
      acc = t ^ (t ^ mix);
      sb.append(c);
      // & 6 keeps bits 1 and 2, so both must be zero to close a piece.
      if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 6) == 0){
        out.add(sb.toString()); sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
  /**
   * Combines two ints with the instance seed through one branch on a mask test, then a final
   * rotate, add and xor. When the masked value equals 11, acc keeps its starting constant.
   */
  public int mixIntPairAlt(int a, int b){
    int mix = b ^ a ^ this.seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 470455700;
    int t = (reversed ^ 0x1c0a9594) + Integer.rotateLeft(mix, this.seed & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
    int u = t ^ a;
    if (((t | 0x1c0a9594) ^ t & 0x17e) != 11){
      acc = 470455700 - (470455700 >> (u & 0x1f)) - ((u + u) * 355 - (a ^ u));
    } else {
      u ^= Integer.rotateRight(u, t & 0x1f);
    }
    return Integer.rotateLeft(acc, 9) + t ^ u;
  }
  /**
   * Runs Euclid's algorithm on two positive longs, each built from |a| or |b| plus a byte of
   * scrambled bits plus one, then xors the gcd with scrambled bits.
   */
  public long gcdLongPair(int a, int b){
    int mix = a ^ b ^ this.seed;
    int t = Integer.reverse(mix) ^ 0x1c0a95ca;
    int u = t - (t >>> (a & 0x1f));
    if (u + u > a){
      u = mix * 470455754;
    }
    int w = mix ^ Integer.bitCount(mix);
    int rotated = Integer.rotateLeft(w, w & 0x1f);
    Integer.rotateRight(w, u & 0x1f);
    int shifted = u << (rotated & 0x1f);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding one
    // more than a byte value makes x at least 1, and likewise y, so the loop ends with x holding
    // the gcd.
    long x = Math.abs((long) a) + (rotated & 0xff) + 1L;
    long y = Math.abs((long) b) + (shifted & 0xff) + 1L;
    while (y != 0){
      // Each step replaces (x, y) with (y, x % y); for example, 6 and 8 pass through (8, 6), (6,
      // 2) and (2, 0), leaving x = 2.
      long r = x % y; x = y; y = r;
    }
    // The int xor is sign-extended to long before it meets x, so a negative value sets all of the
    // high 32 bits.
    return x ^ (Integer.rotateLeft(shifted, 8) ^ rotated ^ u);
  }
  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |mix| + 1, both taken
   * from registers fed by the low 32 bits of the value's bit pattern. The divisor is at least 1,
   * so NaN stays NaN, infinities keep their sign and zero stays zero. A null array gives an empty
   * result.
   */
  public double[] scaleDoubles(double[] xs){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455462;
    int mix = bits ^ 0x1c0a94a6;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      double d = xs[i];
      // The cast keeps the low 32 bits of the IEEE bit pattern, so values differing only in their
      // high bits, such as sign or exponent, give the same lo.
      int lo = (int)(Double.doubleToLongBits(d));
      int[] parts = new int[3];
      int t = mix + (mix << (this.seed & 0x1f));
      parts[0] = t ^ t;
      parts[1] = t + state;
      parts[2] = state + lo;
      for (int i2=0;i2<3;i2++){ acc ^= (parts[i2] | t) ^ t & 0x1c0; }
      // This is an arithmetic shift by t's low five bits, so a negative t gives a negative mix.
      mix = t >> (t & 0x1f);
      state = (state + mix) * 935 + (Integer.bitCount(lo) ^ mix);
      acc -= mix + mix - (this.seed ^ state);
      // & 0x7f gives 0..127, so the multiplier is 1..128. Casting mix to double before Math.abs
      // avoids the int overflow of Math.abs(Integer.MIN_VALUE).
      out[i] = d * (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Another key-prefixing pass: each new key is prefix + key + a hex tag derived from the key's
   * hash and carried registers, and each value is stored as String.valueOf of the original. Source
   * iteration order is kept, a null map gives an empty map and a null prefix counts as empty.
   */
  public Map<String,String> prefixMapKeysHashed(Map<String,String> map, String prefix){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455978;
    int mix = bits ^ 0x1c0a96aa;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      for (int j=0;j<2;j++){
        if ((state + mix) * 481 != state){
          state += mix >> (mix & 0x1f);
        }else{
          state ^= acc * mix + (acc << (state & 0x1f));
        }
      }
      // acc - (acc - kh - 0) cancels to kh, so t starts as the key's hash.
      int t = acc - (acc - kh - (acc - acc));
      int u = state - (mix - kh ^ t - kh);
      for (int i=0;i<2;i++){
        // On the first round i is 0, so u does not contribute; the second round subtracts u once.
        t = t - (Integer.reverseBytes(t) ^ mix) - u * i;
      }
      // state is set from mix rotated by seed's low five bits, which replaces its previous value.
      state = Integer.rotateLeft(mix, this.seed & 0x1f);
      // mix - mix is zero, so acc becomes t.
      acc = t - (mix - mix);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, each reduced to an int by xoring its halves, into one long that packs a
   * mixed int over acc's unsigned low word.
   */
  public long hashLongsFolded(long[] values){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455663;
    int mix = reversed ^ 0x1c0a956f;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i=0;i<n;i++){
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int shift = acc & 0x1f;
      state -= (state + mix) * 745 - (state >>> shift);
      Integer.lowestOneBit(acc);
      for (int j=0;j<2;j++){
        // Runs two rounds of mix ^= mix * mix, each using the mix left by the previous round.
        mix ^= mix * mix;
      }
      // Groups as rotateLeft(mix, shift) ^ (state + state).
      mix = Integer.rotateLeft(mix, shift) ^ state + state;
      acc += (this.seed ^ state) - (Integer.reverseBytes(folded) ^ mix);
    }
    return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Follows the gcd pattern of gcdLongPair with a different scramble. Both operands are |a| or |b|
   * plus a byte of scrambled bits plus one, so Euclid's loop starts from positive values and ends
   * with acc holding their gcd.
   */
  public long gcdLongWithMix(int a, int b){
    int mix = a ^ b ^ this.seed;
    int t = Integer.reverseBytes(mix) ^ 0x1c0a9683;
    int base = this.seed;
    int u;
    if ((t ^ base) != mix){ t ^= t - mix; u = mix ^ t; }
    else { u = mix - (mix - a); }
    int w = t - ((u ^ t) + (base + u)) - Integer.rotateLeft(470455939, 3);
    int z = w;
    for (int j=4;j>0;j--){
      int step = z + (Integer.lowestOneBit(u) ^ z ^ w >>> (u & 0x1f));
      z = step ^ this.seed + step - (step << (j & 0x1f));
    }
    long acc = Math.abs((long) a) + (u & 0xff) + 1L;
    long bcc = Math.abs((long) b) + (w & 0xff) + 1L;
    while (bcc != 0){
      long r = acc % bcc; acc = bcc; bcc = r;
    }
    // The int xor is sign-extended to long before it is xored with the gcd.
    return acc ^ (u ^ Integer.rotateLeft(w, 14) ^ z);
  }

  /**
   * Builds an 11-bin histogram over the first 64 characters, with each character adding 1 to 4 to
   * one bin, so for n characters read the bins sum to between n and 4n.
   */
  public int[] hashCharsInto(String text){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470456037;
    int mix = reversed ^ 0x1c0a96e5;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] h = new int[11];
    for (int i=0;i<n;i++){
      state += text.charAt(i) ^ mix;
      for (int j=0;j<2;j++){
        int md = acc & 0x1f;
        // Each of the two rounds either grows mix or pulls acc down. md is re-read every round
        // because the else path changes acc.
        if (Integer.rotateLeft(mix, md) >= mix) {
          mix += (Integer.highestOneBit(state) ^ mix) + Integer.rotateRight(mix, md);
        }
        else {
          acc -= (mix + mix) * 685;
        }
      }
      int shift = state & 0x1f;
      int t = mix ^ Integer.rotateRight(state, shift);
      int rotated = Integer.rotateLeft(state, shift);
      int u = Integer.rotateRight(acc, t & 0x1f) ^ rotated;
      // acc is replaced by state shifted right unsigned, which drops its previous value.
      acc = state >>> shift;
      // The low two bits of rotateLeft(state, shift) choose the case: cases 0 and 2 keep state,
      // case 1 sets it to reverseBytes(state) ^ acc, and the rest reset it to seed + acc.
      switch (Integer.rotateLeft(state, shift) & 3){
        case 0: break;
        case 1: state = u - u + (Integer.reverseBytes(state) ^ acc); break;
        case 2: Integer.highestOneBit(this.seed); break;
        default: state = this.seed + acc;
      }
      mix = Integer.rotateLeft(acc, acc & 0x1f);
      // & 0x7fffffff followed by % 11 keeps the bin in 0..10, and (mix & 3) + 1 is the 1..4
      // weight.
      h[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return h;
  }
  /**
   * Scrambles one int with the instance seed. Three conditional rounds adjust acc or mix, then the
   * result combines rotations and multiples of u with c.
   */
  public int mixIntTriple(int x){
    int mix = this.seed ^ x;
    int c = Integer.bitCount(mix) ^ 0x1c0a9648;
    int acc = 470455880 - (this.seed + c) * 287;
    for (int i=2;i>=0;i--){
      // i counts 2, 1, 0. The signed comparison against i chooses between zeroing acc and folding
      // masked acc bits into mix.
      if (((c | mix) ^ c & 0x2f4) < i){ acc = c - c; }
      else { mix += (acc | acc) ^ acc & 0x12c; }
    }
    int t = x ^ mix ^ acc >> (this.seed & 0x1f);
    int u = (t ^ c) + (c + c) * 605;
    return Integer.rotateRight(u, t & 0x1f) + (c + u) * 227 ^ Integer.rotateLeft(u, 3) - c;
  }

  /**
   * Hashes the first 64 characters with a caller seed xored into the instance seed. For each
   * character, one of four updates is chosen by two bits of mix at a position given by acc.
   */
  public int hashSeededString(String text, int seed){
    int mix = seed ^ this.seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 470455404;
    int aux = reversed ^ 0x1c0a946c;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      int t = aux + (aux + c + (Integer.lowestOneBit(c) ^ mix));
      int shift = acc & 0x1f;
      // Shifts bind before &, so the selector is (mix >>> shift) & 3: two bits of mix starting at
      // bit position shift.
      switch (mix >>> shift & 3){
        case 0: t -= t - c ^ t - acc; break;
        case 1: mix -= mix ^ c ^ ((t | acc) ^ t & 0x3c9); break;
        case 2: { int base = this.seed; acc += mix - base - (Integer.highestOneBit(base) ^ t); break; }
        case 3: mix ^= (Integer.reverse(acc) ^ mix) - (mix + t) * 33; break;
        default: mix += acc - acc - Integer.rotateLeft(t, shift);
      }
      int u = t - Integer.rotateLeft(t, acc & 0x1f) + (mix >>> (acc & 0x1f));
      // Groups as acc + ((acc - seed) - u * mix) + rotateLeft(mix, c & 0x1f).
      acc = acc + (acc - this.seed - u * mix) + Integer.rotateLeft(mix, c & 0x1f);
      aux = u * acc ^ (mix ^ acc);
      mix += aux + mix ^ (mix ^ aux);
    }
    return Integer.rotateLeft(acc, 1) + aux ^ mix;
  }

  /**
   * Hashes the first 64 characters with a caller seed xored into the instance seed. acc is
   * recomputed from mix alone at the end of each character, so mix and aux carry the history from
   * one character to the next.
   */
  public int hashStringRotated(String text, int seed){
    int mix = seed ^ this.seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 470455759;
    int aux = reversed ^ 0x1c0a95cf;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      int t = acc + this.seed;
      int shift = c & 0x1f;
      mix += mix >>> shift;
      // t | t is t, and & binds before ^, so k = (t & ~0x18) & 3. Since 0x18 has neither low bit
      // set, k equals t & 3.
      int k = ((t | t) ^ t & 0x18) & 3;
      switch ( k ){
        case 0: mix += (Integer.reverseBytes(aux) ^ t) - (aux - this.seed); break;
        case 1: mix ^= Integer.rotateRight(aux, shift) - ((this.seed | aux) ^ aux & 0x33); break;
        case 2: mix ^= (aux | c) ^ aux & 0x207; break;
        case 3: t = (aux | mix) ^ aux & 0x1be; break;
        default: aux ^= (Integer.bitCount(mix) ^ t) + (Integer.lowestOneBit(t) ^ t);
      }
      for (int j=4;j>0;j--){
        // Four rounds replace t each time; the test compares ((aux | t) ^ (aux & 0x135)) against
        // aux.
        t = ((aux | t) ^ aux & 0x135) <= aux ? Integer.highestOneBit(c) ^ mix ^ t
            : Integer.rotateRight(mix, this.seed & 0x1f) + (aux + j);
      }
      Integer.rotateRight(mix, shift);
      acc = (mix + mix) * 831;
    }
    return Integer.rotateLeft(acc, 12) - aux ^ mix;
  }
  /**
   * Places each of the first 32 elements into one of three buckets (0..2) chosen from the
   * registers and stores v ^ mix. The LinkedHashMap lists buckets in first-use order.
   */
  public Map<Integer,List<Integer>> groupIntsByModThree(int[] xs){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455877;
    int mix = bits ^ 0x1c0a9645;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      int v = xs[i];
      int t;
      // A masked comparison on seed and mix picks how t is built: from a shifted and rotated acc,
      // or simply as state ^ v.
      if (((this.seed | mix) ^ mix & 0x31c) >= 12){
        int u = acc + ((acc << (acc & 0x1f)) - (Integer.bitCount(v) ^ acc));
        t = (this.seed ^ u) - Integer.rotateRight(u, v & 0x1f);
      }
      else { t = state ^ v; }
      switch ((mix ^ mix) & 3){
        case 0: acc = t - ((Integer.bitCount(state) ^ mix) - ((state | state) ^ state & 0x197)); break;
        case 1: acc = t - (t + v ^ ((mix | mix) ^ mix & 0x2bb)); break;
        default: acc = t + ((mix >> (t & 0x1f)) - (state - t));
      }
      int w = state ^ Integer.bitCount(v);
      int z = (acc >> (w & 0x1f)) - (mix ^ Integer.reverseBytes(w));
      int y = w ^ (w * v ^ ((z | acc) ^ z & 0xc7));
      int base = this.seed;
      state = y ^ (y ^ base) - z * acc;
      mix = z - ((z >> (base & 0x1f)) - (state - state));
      // Clearing the sign bit before % 3 keeps the bucket in 0..2.
      int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 3;
      // mix here is the value just updated for this element.
      buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mix);
    }
    return buckets;
  }
  /**
   * Folds up to 32 longs, each reduced to an int by xoring its halves, with a per-value switch on
   * t & 3. The result packs a mixed int over acc's unsigned low word.
   */
  public long hashLongsMixed(long[] values){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455405;
    int mix = bits ^ 0x1c0a946d;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i=0;i<n;i++){
      long v = values[i];
      int lo = (int) (v ^ v >>> 32);
      int t = state - lo;
      int u = acc + ((state >> (acc & 0x1f)) + t);
      mix ^= u * mix - (Integer.highestOneBit(lo) ^ u);
      // t & 3 is in 0..3 even when t is negative.
      switch (t & 3){
        case 0: mix += (mix ^ u) - (lo ^ u); break;
        case 1: mix += state + state; break;
        case 2: state = mix - lo + (state + mix); break;
        default: { int shift = lo & 0x1f; u ^= (mix >> shift) + Integer.rotateRight(mix, shift); }
      }
      int w = u ^ state;
      // w - (w + state) cancels to -state under wrapping arithmetic, so acc becomes the negation
      // of state.
      acc = w - (w + state);
    }
    return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts the first 32 strings, each trimmed and suffixed with a 0..1f hex tag, in first-seen
   * order; null elements count as the empty string with hash 0. The string's hash enters through h
   * | mix.
   */
  public Map<String,Integer> countStringsHashed(String[] xs){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455842;
    int mix = reversed ^ 0x1c0a9622;
    Map<String,Integer> m = new LinkedHashMap<>();
    if (xs == null) return m;
    int n = Math.min(xs.length, 32);
    for (int i=0;i<n;i++){
      String x = xs[i];
      int h = (x == null) ? 0 : x.hashCode();
      int[] ws = new int[2];
      ws[0] = acc ^ state;
      ws[1] = acc + mix;
      // ws holds two values computed before the loop, so both additions use the acc and mix from
      // before state changes.
      for (int j=0;j<2;j++){ state += ws[j] ^ mix; }
      int t = state + ((state << (acc & 0x1f)) - (state + acc));
      int orred = h | mix;
      int u = t ^ (mix & 0x32b ^ orred) + (acc >> (t & 0x1f));
      // Each of the two rounds either folds masked bits of mix and h | mix into u or pushes acc
      // forward, depending on whether mix + acc is at least u.
      for (int j=0;j<2;j++){ if (mix + acc >= u){ u ^= mix & 0x1d6 ^ orred; } else { acc += (u ^ mix) + (u + acc) * 891; } }
      mix ^= (u + acc) * 873;
      state = u * this.seed;
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }
  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 over |mix| + 1, using registers
   * fed by the low 32 bits of each value's bit pattern. The divisor is at least 1, so zero, NaN
   * and infinities keep their kind.
   */
  public double[] scaleDoublesAlt(double[] xs){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470456238;
    int mix = bits ^ 0x1c0a97ae;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      double d = xs[i];
      int lo = (int)(Double.doubleToLongBits(d));
      for (int j=0;j<2;j++){
        int base = this.seed;
        state -= base ^ acc ^ mix + base;
        acc -= state - j + (Integer.lowestOneBit(state) ^ state);
      }
      state = state + ((state + lo) * 73 - (acc + lo)) ^ Integer.reverseBytes(mix);
      mix -= Integer.rotateLeft(state, lo & 0x1f) ^ Integer.rotateRight(state, mix & 0x1f);
      // The 0x7f mask gives a 1..128 multiplier. mix is cast to double before Math.abs, so
      // Integer.MIN_VALUE does not overflow.
      out[i] = d * (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters with a caller seed xored into the instance seed. Each character
   * drives one update of mix and acc, six further mix rounds and a rebuild of aux from t and mix.
   */
  public int hashStringFolded(String text, int seed){
    int mix = seed ^ this.seed;
    int bits = Integer.bitCount(mix);
    int acc = 470456038;
    int aux = bits ^ 0x1c0a96e6;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      mix += (this.seed + acc) * 601 + (aux + acc) * 487;
      // Groups as acc - ((acc * acc) ^ (mix - acc)).
      acc -= acc * acc ^ mix - acc;
      int t = aux - (Integer.rotateRight(aux, c & 0x1f) ^ (aux ^ c));
      for (int j=0;j<2;j++){
        mix -= (t << (t & 0x1f)) + (t ^ acc);
      }
      for (int j=0;j<4;j++){
        int u = mix ^ ((mix | mix) ^ mix & 0x248);
        // j runs 0..3, so each of the four rounds subtracts a different acc - j term.
        mix = u - ((t + u) * 705 + (acc - j));
      }
      aux = t + (mix + mix) * 35;
    }
    return Integer.rotateLeft(acc, 18) - aux ^ mix;
  }
  /**
   * Fills a 15-bin histogram with one weight of 1 to 4 per character read (up to 64), in bins
   * chosen from the registers. The ints returned are counts, not characters.
   */
  public int[] mapStringToPrintableInts(String text){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470456116;
    int mix = reversed ^ 0x1c0a9734;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] h = new int[15];
    for (int i=0;i<n;i++){
      text.charAt((n-1)-i);
      Integer.rotateRight(acc, acc & 0x1f);
      for (int j=0;j<3;j++){
        mix += this.seed + mix ^ (Integer.lowestOneBit(mix) ^ state);
      }
      int t = acc ^ (Integer.reverseBytes(this.seed) ^ state ^ (Integer.lowestOneBit(state) ^ mix));
      mix += t - state - (Integer.lowestOneBit(t) ^ mix);
      acc = t - (t - this.seed + Integer.rotateLeft(mix, state & 0x1f));
      // & 0x7fffffff followed by % 15 keeps the bin in 0..14, and (mix & 3) + 1 is the weight.
      h[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return h;
  }
  /**
   * Derives one int per element (first 32 only) and insertion-sorts the derived values. A true
   * flag gives descending order and false gives ascending.
   */
  public int[] sortIntsDescending(int[] xs, boolean descending){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470456015;
    int mix = reversed ^ 0x1c0a96cf;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = xs[i];
      int t = acc - (Integer.reverse(this.seed) ^ state);
      mix += t;
      int u = state - ((Integer.reverse(v) ^ t) - (this.seed + state));
      for (int j=0;j<2;j++){
        // Each round sets u to the lowest set bit of an updated sum, xored with mix.
        u = Integer.lowestOneBit(u + (t - this.seed)) ^ mix;
      }
      int w = t + (Integer.bitCount(mix) ^ u);
      if ((mix + mix) * 21 != 1){
        int z = u - ((Integer.lowestOneBit(u) ^ mix) + (v ^ w));
        state = z & 5 ^ (z | mix) ^ (mix ^ mix);
      } else {
        state = u ^ (this.seed ^ w);
      }
      acc = w ^ w >>> (this.seed & 0x1f);
      out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
    }
    // Strict comparisons keep equal values in their original relative order, so the sort is
    // stable.
    for (int i=1;i<out.length;i++){ int key=out[i]; int j=i-1; while(j>=0 && (descending? out[j] < key : out[j] > key)){ out[j+1]=out[j]; j--; } out[j+1]=key; }
    return out;
  }
  /**
   * Maps the first 64 characters, read from last to first, to characters in 32..95, so the output
   * is in reverse order relative to the input.
   */
  public String mapStringToPrintable(String text){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455431;
    int mix = reversed ^ 0x1c0a9487;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      int[] parts = new int[2];
      char c = text.charAt((n-1)-i);
      int t = (state ^ acc) + (state + acc) * 727;
      // t + (mix - t) cancels to mix, so state takes the current mix.
      state = t + (mix - t);
      acc = (Integer.reverse(c) ^ acc) - (acc + state);
      int u = mix - (acc * c - ((state | c) ^ state & 0x1b4));
      parts[0] = c + state;
      parts[1] = acc + u;
      for (int j=0;j<2;j++){
        // The two xors of u cancel, so state ends up xored with parts[0] ^ parts[1].
        state ^= parts[j] ^ u;
      }
      mix = u ^ u - acc;
      sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes the first 64 characters from last to first with a caller seed xored into the instance
   * seed. (aux + c) & 3 chooses one of four updates for each character.
   */
  public int hashStringMixed(String text, int seed){
    int mix = seed ^ this.seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 470455337;
    int aux = reversed ^ 0x1c0a9429;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i=0;i<n;i++){
      char c = text.charAt((n-1)-i);
      int t = acc - (((acc | acc) ^ acc & 0x359) + (acc ^ c));
      aux ^= Integer.bitCount(this.seed) ^ mix;
      int u = t - (((mix | mix) ^ mix & 0x7d) - (aux + t) * 141);
      switch ((aux + c) & 3){
        case 0: aux += c + u; break;
        case 1: mix -= u * aux + (u >> (mix & 0x1f)); break;
        case 2: u = (aux + mix) * 391; break;
        default: u = (aux ^ mix) + (mix - this.seed);
      }
      for (int j=0;j<1;j++){
        int w = mix * u;
        aux += w ^ w;
        mix ^= (this.seed | aux) ^ aux & 0x2d9;
      }
      // acc is rebuilt from u and mix alone for each character.
      acc = u - Integer.rotateRight(u, mix & 0x1f);
    }
    return Integer.rotateLeft(acc, 29) - aux ^ mix;
  }

  /**
   * Maps the first 64 characters, in order, to characters in 32..95, each computed from the
   * character and the carried registers.
   */
  public String mapStringPrintableAlt(String text){
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 470455345;
    int mix = reversed ^ 0x1c0a9431;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt(i);
      int t = acc - (state * c - (acc - mix));
      state = t - c - ((t | t) ^ t & 0x2cd);
      // The shift binds before &, so the case is (state >> (state & 0x1f)) & 3.
      switch (state >> (state & 0x1f) & 3){
        case 0: mix ^= (this.seed + mix) * 525; break;
        case 1: t = this.seed ^ mix ^ (Integer.highestOneBit(c) ^ state); break;
        case 2: mix ^= (t + t) * 337; break;
        default: mix -= (t + mix) * 719 + Integer.rotateLeft(state, t & 0x1f);
      }
      mix = (mix & 0x1b7 ^ (c | mix)) - Integer.rotateRight(t, t & 0x1f);
      for (int r=0;r<2;r++){
        state ^= (this.seed + t) * 713;
      }
      int u = t + (mix + mix) * 437;
      acc = u - ((state << (u & 0x1f)) + Integer.rotateLeft(mix, mix & 0x1f));
      sb.append((char)(((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Another key-prefixing pass: new keys are prefix + key + hex tag, and values pass through
   * String.valueOf. Source iteration order is kept, a null map gives an empty map and a null
   * prefix counts as empty.
   */
  public Map<String,String> prefixMapValuesHashed(Map<String,String> map, String prefix){
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x1c0a94f0;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int rotated;
      // seed * state wraps, so the comparison depends on the signed product rather than on
      // magnitudes.
      if (this.seed * state < state){
        state -= Integer.rotateRight(470455536, state & 0x1f);
        rotated = Integer.rotateRight(acc, acc & 0x1f);
      } else {
        acc = Integer.rotateRight(state, state & 0x1f);
        rotated = 940911072;
      }
      int t = acc ^ rotated;
      int u = state - (470455536 * kh + t * t);
      int w = t - (t + kh + 2036752640);
      acc = w ^ (Integer.bitCount(kh) ^ w) - (w ^ 0x1c0a94f0);
      int z = u ^ 470455536 * acc - (acc + u) * 725;
      state = z ^ z + 470455536 - ((0x1c0a94f0 | acc) ^ 0xb0);
      if ((this.seed ^ state) == 20){ state -= 470455536 - state + Integer.rotateLeft(state, acc & 0x1f); }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(470455536, 2) - acc ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps the first 64 characters, read from last to first, to characters in 32..95, one per
   * character read.
   */
  public String mapStringPrintableReverse(String text){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470455960;
    int mix = reversed ^ 0x1c0a9698;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = text.charAt((n-1)-i);
      int t = acc + (state + acc ^ acc >> (state & 0x1f));
      state += Integer.highestOneBit(c) ^ state ^ (Integer.lowestOneBit(mix) ^ state);
      // Rotating mix left by t's low five bits and comparing signed values decides whether acc
      // also absorbs t * state and mix loses masked state bits.
      if (Integer.rotateLeft(mix, t & 0x1f) < mix){
        acc = t ^ (Integer.bitCount(mix) ^ t) + t * state;
        mix -= (state | state) ^ state & 0xc7;
      }else{
        acc = t + (Integer.highestOneBit(c) ^ state);
      }
      mix += Integer.rotateRight(state, this.seed & 0x1f);
      sb.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Derives one int per element (first 32 only) and insertion-sorts the derived values in the
   * order the flag selects.
   */
  public int[] sortIntsAlt(int[] xs, boolean descending){
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 470455774;
    int mix = reversed ^ 0x1c0a95de;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = xs[i];
      int t = (mix + v) * 587 - mix * acc;
      for (int j=2;j>=0;j--){
        // j counts 2, 1, 0, so the test t + j < 23 can switch branches between rounds. Within this
        // loop, state changes only on the else path.
        if (t + j < 23){
          acc = t >>> (state & 0x1f);
        } else {
          state ^= (state + state) * 507 + state * state;
        }
      }
      state = (state ^ acc) - (Integer.bitCount(v) ^ acc);
      int u = t + (Integer.bitCount(t) ^ t ^ state * t);
      int shift = acc & 0x1f;
      mix = u + (state >> shift);
      int orred = state | v;
      switch ((state & 0x12f ^ orred) & 3){
        case 0: acc = Integer.rotateRight(state, v & 0x1f) ^ acc + mix; break;
        case 1: mix = Integer.rotateRight(acc, shift); break;
        case 2: mix -= (mix + state) * 61 + ((mix | mix) ^ mix & 0x175); break;
        case 3: acc = acc * acc + (acc - state); break;
        default: state -= (state & 0x28c ^ orred) + Integer.rotateLeft(mix, this.seed & 0x1f);
      }
      out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
    }
    // This is a stable insertion sort: strict comparisons keep equal values in their relative
    // order.
    for (int i=1;i<out.length;i++){ int key=out[i]; int j=i-1; while(j>=0 && (descending? out[j] < key : out[j] > key)){ out[j+1]=out[j]; j--; } out[j+1]=key; }
    return out;
  }
  /**
   * Starts from the result of mixIntAlt on a new Mixer4 instance and xors it with the instance
   * seed. It then branches on an unsigned shift before three rounds and the final combine.
   */
  public int mixIntWithHelper(int x){
    int t = new Mixer4().mixIntAlt(x);
    int mix = this.seed ^ t;
    int bits = Integer.bitCount(mix);
    int acc = 470455811;
    int aux = bits ^ 0x1c0a9603;
    int b2 = aux + (mix + aux) * 991;
    int m;
    // b2, shifted right unsigned by seed's low five bits, is compared against 9; the first path
    // also rebuilds acc from b2 and m.
    if (b2 >>> (this.seed & 0x1f) <= 9){
      m = mix + (mix + b2) * 289;
      acc = 0x1c0a9603 ^ (b2 << (m & 0x1f)) + 58806976;
    } else {
      m = mix + Integer.rotateLeft(470455811, t & 0x1f);
    }
    for (int i=0;i<3;i++){
      int w = m - this.seed;
      m = w ^ ((acc | acc) ^ acc & 0x111) + ((w | acc) ^ w & 0x358);
    }
    int shifted = b2 >> (this.seed & 0x1f);
    return Integer.rotateLeft(acc, 16) - shifted ^ m - ((acc ^ acc) - (shifted >> (t & 0x1f)));
  }

  /**
   * Places each of the first 32 elements into one of 8 buckets (0..7) chosen from the registers
   * and stores v ^ mix. Buckets appear in first-use order.
   */
  public Map<Integer,List<Integer>> groupIntsByRemainder(int[] xs){
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 470455813;
    int mix = bits ^ 0x1c0a9605;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      int v = xs[i];
      mix += (mix ^ state) + (state + v) * 633;
      int t = state ^ (Integer.lowestOneBit(this.seed) ^ state);
      int rotated = Integer.rotateLeft(t, this.seed & 0x1f);
      int u = mix + v;
      int w = t ^ rotated - u;
      int z = w - (w - this.seed - w * v);
      if (Integer.rotateRight(acc, mix & 0x1f) >= z){
        state = acc * acc + u;
        acc -= mix >> (state & 0x1f);
      }
      else{
        state = z - (acc + v) * 5;
      }
      for (int j=0;j<2;j++){
        state -= (acc >>> (mix & 0x1f)) - (Integer.reverse(acc) ^ state);
        // mix is set from the state just updated, so the second round sees both new values.
        mix = state - this.seed;
      }
      // Clearing the sign bit before % 8 keeps the key in 0..7.
      int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 8;
      List<Integer> list = buckets.get(bucket);
      // Creates and registers the bucket's list on first use, with the same effect as
      // computeIfAbsent.
      if (list==null){ list = new ArrayList<>(); buckets.put(bucket, list);}
      list.add(v ^ mix);
    }
    return buckets;
  }
}
