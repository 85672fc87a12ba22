/*
 * Derives hashes, printable encodings, bucket counts, chunk splits, scaled or sorted arrays and
 * re-keyed maps from its inputs, all driven by integer mixing keyed on the public seed field. Each
 * method starts from locals seeded by seed and a fixed constant, caps its input (64 characters, 32
 * elements, 16 by 16 cells or 64 outputs), treats null references as empty, runs fixed round
 * counts and returns a newly built result. Working state lives only in locals; seed is read on
 * every call and never written by these methods, so calls need no particular order, but changing
 * seed changes every later result. mixHashed first passes its value through IntHasher.mixInt
 * before mixing it here.
 */
package app.hash7;

import app.hash114.IntHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
  /**
   * Read afresh by every method, often several times per call; it is public and not final, so
   * assigning it between calls changes all outputs, while any one call with the same inputs and
   * seed repeats its result.
   */
  public int seed = 837968;
  public final long salt;

  /**
   * Sets the final salt field, the only work the constructor does; seed keeps its field
   * initializer.
   */
  public HashMixer() {
    salt = 647758730L;
  }

  // Mixes the pair, then folds the result of a Euclid-style remainder loop over the adjusted inputs.
  public long combineGcd(int x, int y) {
    // The pair is folded with seed by XOR, so swapping x and y gives the same base, though later
    // steps use x and y separately.
    int base = x ^ y ^ seed;
    int mix = Integer.bitCount(base) ^ 0x269c05f6;
    for (int round = 0; round < 2; round++) {
      mix ^= seed * 647759350 ^ (mix ^ base);
    }
    int shift = 647759350 + (base ^ mix ^ (mix ^ x));
    int acc = mix + ((Integer.bitCount(mix) ^ mix) + (seed + mix) * 47);
    int rotated = base ^ (base >>> (shift & 0x1f) ^ Integer.rotateLeft(base, acc & 0x1f));
    int product = acc ^ shift * acc;
    int low = rotated ^ product * shift;
    // Both Euclid operands are at least 1: Math.abs on the widened long avoids the int overflow of
    // abs(Integer.MIN_VALUE), giving 2147483648, and the masked byte adds 0 to 255 more.
    long first = Math.abs((long) x) + (low & 0xff) + 1L;
    long second = Math.abs((long) y) + (shift & 0xff) + 1L;
    // Euclid's remainder loop: for first 12 and second 8 it steps (12,8) to (8,4) to (4,0) and
    // returns 4 XOR the mask; since second starts at 1 or more it never returns on the first pass.
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // The int mask is sign-extended when XORed into the long, so a negative mask also flips
        // all 32 upper bits of the gcd.
        return previous ^ (low ^ Integer.rotateLeft(shift, 20) ^ product);
      }
      second = previous % first;
    }
  }

  // Mixes the value after passing it through IntHasher.
  public int mixHashed(int value) {
    // A new IntHasher is built on every call; its mixed output is then XORed with seed before the
    // local rounds.
    int base = new IntHasher().mixInt(value) ^ this.seed;
    int bitCount = Integer.bitCount(base);
    int acc = 647759217;
    int mix = bitCount ^ 0x269c0571;
    int rounds = 1;
    // Runs the body rounds times with next counting down to 0, here once with next equal to 0; the
    // same loop shape recurs in later methods.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // With next at 0 the test is whether base times 837 wraps to a negative int; that case
      // rescales acc, otherwise mix becomes acc times base.
      if ((base + next) * 837 < next) {
        acc ^= (acc + acc) * 179;
      } else {
        mix = acc * base;
      }
      rounds = next;
    }
    int state = this.seed;
    int sum = mix + state;
    int diff = mix - mix * acc;
    int folded = diff - (((sum | diff) ^ sum & 0x119) + (state ^ sum));
    int rotated = Integer.rotateLeft(acc, folded & 0x1f) ^ folded;
    // Addition binds tighter than XOR, so the result is sum XOR (rotated acc plus rotated).
    return sum ^ Integer.rotateLeft(acc, 23) + rotated;
  }

  // Mixes a single value starting from its bit-reversed form.
  public int mixReversed(int value) {
    int mix = value ^ this.seed;
    // Starts from the bit-reversed mix, which the loop and the final test compare against shifted
    // values.
    int reversed = Integer.reverse(mix) ^ 0x269c043d;
    int product = 0x269c043d ^ this.seed * mix;
    int rounds = 2;
    // Two passes; each compares reversed, arithmetically shifted by the low five bits of mix, with
    // product to choose how mix changes.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (reversed >> (mix & 0x1f) >= product) {
        mix -= product ^ product ^ mix - mix;
      } else {
        mix ^= product + mix ^ reversed << (this.seed & 0x1f);
      }
      rounds = next;
    }
    int sum = mix + Integer.rotateLeft(product, product & 0x1f);
    // Only when sum shifted right by the low five bits of reversed exceeds reversed is product
    // recomputed from sum and seed, which alters the final rotation and shift.
    if (sum >>> (reversed & 0x1f) > reversed) {
      int state = this.seed;
      product = (sum + state) * 795 + Integer.rotateRight(sum, state & 0x1f);
      Integer.rotateRight(sum, sum & 0x1f);
    }
    // XORing sum with itself cancels, so shifted is just sum shifted left by the low five bits of
    // product.
    int shifted = sum ^ sum ^ sum << (product & 0x1f);
    return sum ^ Integer.rotateLeft(product, 20) + shifted;
  }

  // Counts the first 64 characters (read backwards) into 16 buckets.
  public int[] histogram16(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759562;
    int mix = reverse ^ 0x269c06ca;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters take part; the loop below walks them from index min - 1 down to
    // 0, so a 100-character string feeds characters 63 through 0.
    int min = Math.min(s.length(), 64);
    int[] counts = new int[16];
    for (int index = 0; index < min; index++) {
      // Each character updates state before mix and acc, so every later bucket choice depends on
      // all characters read before it.
      state ^= mix & 0x1a4 ^ (s.charAt(min - 1 - index) | mix);
      int seedValue = this.seed;
      mix = state - seedValue ^ acc >> (acc & 0x1f);
      acc = (seedValue ^ acc) - (mix ^ state);
      // Masking with 0x7fffffff makes the value non-negative so the remainder is 0 to 15; for a
      // raw -5 the mask gives 2147483643 and bucket 11, and each step adds 1 to 4, so the counts
      // total between n and 4n for n characters.
      counts[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return counts;
  }

  // Hashes the first 64 characters together with the given key.
  public int hashStringReversed(String s, int key) {
    // The key enters only here, XORed with seed; an empty or null string returns a value that
    // depends on key and seed alone.
    int mix = key ^ this.seed;
    int reverse = Integer.reverse(mix);
    int acc = 647759553;
    int carry = reverse ^ 0x269c06c1;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    // Characters are read front to back, each feeding its low five bits as a rotation amount and
    // its full value into acc and mix.
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(index);
      int shift = ch & 0x1f;
      int rotateRight = Integer.rotateRight(acc, shift);
      int state = this.seed;
      int sum = acc + (rotateRight ^ acc << (state & 0x1f));
      int reduced = carry - (carry >> (carry & 0x1f));
      int spread = sum + (sum << (state & 0x1f));
      int next = mix ^ (mix + mix) * 565 + (spread - reduced);
      carry = reduced - (reduced ^ next) + (Integer.rotateRight(next, shift) - ((next | next) ^ next & 0xf3));
      acc = spread - (next + next) + (next ^ ch);
      mix = next + (Integer.lowestOneBit(ch) ^ carry);
    }
    // Subtraction binds tighter than XOR: the result is (rotated acc minus carry) XOR mix.
    return Integer.rotateLeft(acc, 17) - carry ^ mix;
  }

  // Maps each of the first 64 characters (read backwards) to a printable character.
  public String scrambleString(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647758864;
    int mix = bitCount ^ 0x269c0410;
    if (s == null) {
      s = "";
    }
    // Output length equals the number of characters read, at most 64, and the first output
    // character comes from the last character of that prefix.
    int min = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(min - 1 - index);
      // Four rounds per character stir mix and state before the character is used, and state
      // carries over to the next character.
      for (int round = 0; round < 4; round++) {
        mix ^= mix * acc;
        state ^= state * mix - (acc + acc);
      }
      acc = (acc + Integer.rotateLeft(mix, acc & 0x1f) + ch * mix) * mix;
      // Masking to six bits and adding 32 keeps every output character in the range 32 to 95,
      // space through underscore.
      builder.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Copies the map, prefixing each key and appending a hex hash suffix.
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647759214;
    int mix = reverseBytes ^ 0x269c056e;
    // LinkedHashMap keeps entries in the order the input map's iterator yields them, and a null
    // map yields this empty result.
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      int[] lanes = new int[2];
      Map.Entry<String, String> entry = iterator.next();
      // String.valueOf turns a null key into "null", so a null key gets hashed and prefixed like
      // any other; values pass through the same conversion.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      lanes[0] = mix + state;
      lanes[1] = (mix | hashCode) ^ mix & 7;
      int lane = 0;
      int rounds;
      // Runs twice, for lanes 0 and 1, adding seed-scaled shifts of state into mix; rounds is
      // reset to 2 on each check, so it is 2 when the loop exits.
      while (true) {
        rounds = 2;
        if (lane >= 2) {
          break;
        }
        mix += state << (lanes[lane] & 0x1f);
        lane++;
      }
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The test parses as (acc + acc + next) < acc, true when the doubled sum wraps below acc.
        acc += acc + next < acc ? Integer.rotateLeft(mix, hashCode & 0x1f) : mix + mix;
        rounds = next;
      }
      int folded = acc + ((acc | acc) ^ acc & 0x3c8);
      int seedValue = this.seed;
      // state, acc and mix carry from entry to entry, so a key's suffix depends on every entry
      // before it and changes if the input order changes.
      state = (state ^ state + folded + (folded ^ mix)) + ((hashCode ^ mix) - ((folded | seedValue) ^ folded & 0x57));
      acc = (folded + seedValue) * 419 + Integer.rotateLeft(mix, state & 0x1f);
      mix -= acc + state;
      // Integer.toHexString prints the int as unsigned lowercase hex with no padding, from "0" up
      // to "ffffffff" for -1; if two entries end up with the same new key, the later put replaces
      // the earlier value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Mixes the pair, then folds the result of a Euclid-style remainder loop over the adjusted inputs.
  public long mixPairGcd(int x, int y) {
    int base = x ^ y ^ this.seed;
    int reverse = Integer.reverse(base);
    int mix = reverse ^ 0x269c04ac;
    int rotateLeft = Integer.rotateLeft(base - reverse, 12);
    int acc = 647759020 - Integer.rotateRight(mix, 12);
    int folded = acc - mix ^ mix;
    // Picks one of two ways to update acc or folded by comparing the byte-swapped folded, XORed
    // with the rotated difference, against folded as signed ints.
    if ((Integer.reverseBytes(folded) ^ rotateLeft) > folded) {
      int state = this.seed;
      int spread = folded ^ acc - rotateLeft - (folded + state);
      folded = spread ^ (acc * acc ^ (state + spread) * 803);
    } else {
      acc ^= rotateLeft ^ acc;
    }
    int rounds = 2;
    int state;
    // Two rounds of rotating folded into acc; state is left holding seed for the tail computation.
    do {
      int sum = acc + Integer.rotateRight(folded, folded & 0x1f);
      state = this.seed;
      acc = sum + (((sum | rotateLeft) ^ sum & 0xdb) - ((rotateLeft | state) ^ rotateLeft & 0x3db));
    } while (--rounds > 0);
    int tail = (folded ^ state) + (folded + x) * 449;
    // Same Euclid setup as combineGcd: both operands are at least 1 and the widening to long keeps
    // Integer.MIN_VALUE positive.
    long first = Math.abs((long) x) + (rotateLeft & 0xff) + 1L;
    long second = Math.abs((long) y) + (acc & 0xff) + 1L;
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // Addition binds tighter than XOR, so the mask is rotateLeft XOR (rotated acc plus tail),
        // sign-extended into the long.
        return previous ^ (rotateLeft ^ Integer.rotateLeft(acc, 27) + tail);
      }
      second = previous % first;
    }
  }

  // Counts trimmed tokens, each extended by a hex suffix.
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759371;
    int mix = bitCount ^ 0x269c060b;
    // At most 32 tokens are read, and a null array counts as zero tokens, giving an empty map.
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash;
      // A null token hashes as 0 and is keyed below as the empty string plus its suffix.
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      int shifted = mix + (acc << (mix & 0x1f));
      mix = shifted ^ (Integer.bitCount(state) ^ state) + Integer.rotateLeft(state, shifted & 0x1f);
      state ^= acc - mix;
      int branch = acc - acc & 3;
      int occurrences = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc -= (Integer.reverse(state) ^ mix) - (hash + mix);
            } else {
              int seedValue = this.seed;
              state = (mix + seedValue) * 223 - (seedValue + mix);
            }
          } else {
            acc += mix * acc;
          }
        } else {
          state ^= this.seed + state - Integer.rotateRight(acc, hash & 0x1f);
        }
      } else {
        mix = acc - state - (mix >>> (this.seed & 0x1f));
      }
      int folded = (acc | mix) ^ acc & 0x243;
      acc = (acc << (this.seed & 0x1f)) + folded;
      String raw = tokens[index];
      // The suffix is the low five bits in hex, "0" through "1f", so 26 gives "1a"; since the
      // mixing carries over, the same token can get different suffixes at different positions.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x1f);
      Integer existing = map.get(key);
      // Equal keys accumulate a count; LinkedHashMap keeps the key at the position of its first
      // insertion when the count is replaced.
      if (existing != null) {
        occurrences = 1 + existing.intValue();
      }
      map.put(key, occurrences);
    }
    return map;
  }

  // Maps each of the first 32 values to a mixed value.
  public int[] scrambleArray(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759459;
    int mix = bitCount ^ 0x269c0663;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // The result has min(length, 32) slots; a null or empty input gives an empty array and extra
    // elements are ignored.
    int[] result = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      int product = acc * this.seed;
      int rounds = 4;
      // Four rounds add a seed-scaled multiple of state to product and fold it into mix before the
      // value is used.
      do {
        int seedValue = this.seed;
        product += (state + seedValue) * 591;
        mix ^= (seedValue ^ mix) - (product + product);
      } while (--rounds > 0);
      // tripled is three times mix with int wraparound, since mix - mix is zero; mix 5 gives 15.
      int tripled = mix + (mix - mix + (mix + mix));
      // XOR binds looser than addition, so acc becomes product XOR (value + state).
      acc = product ^ value + state;
      mix = tripled ^ (acc ^ tripled);
      result[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
    }
    return result;
  }

  // Mixes the pair, then folds the result of a Euclid-style remainder loop over the adjusted inputs.
  public long mixPairReversed(int x, int y) {
    int base = x ^ y ^ seed;
    int mix = Integer.reverse(base) ^ 0x269c04cd;
    int acc = base + ((mix + 647759053) * 831 + (base + 647759053) * 641);
    int bits = 647759053 + (Integer.bitCount(x) ^ 0x269c04cd ^ (Integer.reverse(acc) ^ 0x269c04cd));
    int mixShift = mix & 0x1f;
    int folded = bits ^ (mix >> mixShift) - (bits - x);
    int accShift = acc & 0x1f;
    // The two low bits of the rotated mix choose how mix or folded is adjusted before the tail is
    // computed.
    int branch = Integer.rotateRight(mix, accShift) & 3;
    int delta;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          folded += branch != 3 ? Integer.rotateRight(acc, seed & 0x1f) - (folded ^ folded) : Integer.bitCount(seed) ^ mix;
        } else {
          folded = ((folded | acc) ^ acc & 0xf1) - (acc ^ mix);
        }
      } else {
        delta = acc + x ^ mix * mix;
        mix -= delta;
      }
    } else {
      delta = Integer.rotateLeft(folded, mixShift) + Integer.rotateRight(acc, accShift);
      mix -= delta;
    }
    int tail = folded ^ folded - acc - (seed ^ acc);
    int cleared = acc - (acc ^ acc);
    // Two rounds fold the bit count of cleared into tail, which later supplies the second Euclid
    // operand's offset and the return mask.
    for (int round = 0; round < 2; round++) {
      tail -= Integer.bitCount(cleared) ^ tail;
    }
    // Both operands are at least 1, as in the other Euclid methods, so the remainder loop below
    // ends with their gcd in previous.
    long first = Math.abs((long) x) + (cleared & 0xff) + 1L;
    long second = Math.abs((long) y) + (tail & 0xff) + 1L;
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        return previous ^ (cleared ^ Integer.rotateLeft(tail, 23) ^ mix);
      }
      second = previous % first;
    }
  }

  // Folds the first 32 values, last one first, into a single long.
  public long foldLongs(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647759549;
    int mix = reverseBytes ^ 0x269c06bd;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (; index < count; index++) {
      // Reads the first 32 elements from index count - 1 down to 0, so moving elements within that
      // prefix changes the result.
      long value = values[count - 1 - index];
      // Folds the long to an int by XORing its high and low halves; 0x0000000100000002 gives 1 ^ 2
      // = 3.
      int folded = (int) (value ^ value >>> 32);
      acc = acc * this.seed ^ Integer.rotateRight(mix, mix & 0x1f);
      int sum = state + (acc + state);
      int spread = sum ^ (sum - this.seed ^ (sum + mix) * 589);
      // Two passes; when seed times spread does not exceed mix, acc is pulled down by a
      // spread-scaled term.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (this.seed * spread > mix) {
          spread -= mix - mix;
        } else {
          acc -= (acc ^ mix) + (spread + acc) * 459;
        }
        rounds = next;
      }
      // Three passes rotate acc by the low five bits of the folded element to rebuild mix.
      int passes = 3;
      do {
        int rotateLeft = Integer.rotateLeft(acc, folded & 0x1f);
        mix = rotateLeft - ((rotateLeft | rotateLeft) ^ rotateLeft & 0x3c8 ^ (spread ^ spread));
      } while (--passes > 0);
      state = mix + spread ^ acc * acc ^ spread;
    }
    // Packs two ints into the long: the mixed value shifted into the high half, acc in the low
    // half; masking acc with 0xffffffffL stops its sign extension from flipping the high half.
    return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // Splits the first 64 characters, read backwards, into chunks at hash-chosen points.
  public String[] splitToArray(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759284;
    int mix = reverse ^ 0x269c05b4;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    // Characters run from the end of the 64-character prefix to its start, so joining the chunks
    // in order gives that prefix reversed.
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(min - 1 - index);
      mix = mix - (state + mix) + (state + ch) * 529;
      acc = acc * ch - Integer.rotateRight(acc, state & 0x1f);
      int rounds = 3;
      // Three rounds per character, with next counting 2, 1, 0 and XORed into acc.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix = (mix ^ Integer.reverse(state)) + (mix + state) * 363;
        acc += mix ^ next;
        rounds = next;
      }
      Integer.reverse(acc);
      for (int round = 0; round < 2; round++) {
        mix = mix & 0x20b ^ (mix | state) ^ acc - mix;
      }
      builder.append(ch);
      // A chunk closes after the current character whenever the low bit of the mixed value is 0,
      // so no chunk is empty; a null or empty string yields an empty array.
      if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 1) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Whatever remains after the last cut becomes the final chunk.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Counts the first 64 characters, read front to back, into 11 buckets, each character adding 1
   * to 4 to the bucket chosen by its mixed value; mix, acc and state carry across characters, and
   * null counts as empty, giving eleven zeros.
   */
  public int[] histogram11(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759212;
    int mix = bitCount ^ 0x269c056c;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    int[] counts = new int[11];
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(index);
      int product = mix * acc - (acc & 0x30 ^ (acc | state));
      int masked = (state | product) ^ state & 0x25a;
      mix = product - (state ^ ch);
      int diff = state - (mix - this.seed);
      state = diff ^ (Integer.reverseBytes(mix) ^ diff);
      // When masked + state falls below the character code, acc is rebuilt from state, mix and the
      // character and mix grows; otherwise acc comes from masked squared and seed times state.
      if (masked + state < ch) {
        acc = masked ^ (state + mix) * 643 - ch * state;
        mix += mix + acc;
      } else {
        acc = masked ^ masked * masked - this.seed * state;
      }
      // The sign mask keeps the remainder in 0 to 10 before the weight (mix & 3) + 1 is added.
      counts[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return counts;
  }

  // Maps each of the first 64 characters to a printable character.
  public String encodeAscii(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647758831;
    int mix = reverse ^ 0x269c03ef;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(index);
      int temp = acc ^ (Integer.bitCount(mix) ^ state) - (state + state) * 777;
      // passes drives the do-while below four times with multipliers 4, 3, 2 and 1; rounds drives
      // the four-pass while loop first.
      int passes = 4;
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        temp = mix - temp ^ (state + mix) * 717;
        mix ^= state - this.seed;
        rounds = next;
      }
      // state folds in the whole loop result before the character is mixed, so each output
      // character depends on every earlier one.
      state ^= temp + mix + state * mix;
      do {
        temp ^= state * ch ^ ((this.seed | state) ^ state & 0x3db);
        state ^= temp * passes;
      } while (--passes > 0);
      acc = (state >>> (mix & 0x1f)) - (temp - (state + temp) - state);
      // Output characters lie in 32 to 95, one per input character, up to 64.
      builder.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Maps each of the first 64 characters to a printable character.
  public String encodeChars(String s) {
    int state = this.seed;
    Integer.reverseBytes(state);
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    // acc starts from a fixed constant rather than from seed, but state starts from seed, so seed
    // still steers the output.
    int acc = 647759688;
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(index);
      // Two rounds; state is reduced only when the masked state-acc mix exceeds acc as a signed
      // int, and round supplies a shift of 0 or 1.
      for (int round = 0; round < 2; round++) {
        if (((state | acc) ^ state & 0x21) > acc) {
          state -= this.seed + state ^ acc >> (round & 0x1f);
        }
      }
      int sum = state + ch;
      int shift = ch & 0x1f;
      int spread = (acc << (state & 0x1f)) + (state - ch + sum * 483) + (Integer.rotateRight(state, shift) ^ sum * 609);
      int shifted = state >>> shift;
      acc = spread - ((shifted ^ shifted) + (spread + spread));
      // Every character maps to one output character in 32 to 95, read front to back.
      builder.append((char) (((shifted ^ (Integer.rotateLeft(acc, 27) ^ state)) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Mixes two ints into one.
  public int mixTwo(int x, int y) {
    // x and y enter base symmetrically through XOR, but x is used again alone in the loop, so
    // swapping them changes the result.
    int base = y ^ x ^ this.seed;
    int mix = Integer.bitCount(base) ^ 0x269c042c;
    int acc = 0x269c042c ^ (mix >>> (mix & 0x1f) ^ ((mix | 0x269c042c) ^ mix & 0xfe));
    int folded = mix + (this.seed + acc ^ acc - base);
    int rounds = 4;
    int state;
    // Four rounds with rounds equal to 4, 3, 2, 1 inside the body, each subtracting x and
    // seed-derived terms from folded; state ends equal to seed.
    do {
      int diff = folded - x;
      state = this.seed;
      int reduced = diff - (acc + state);
      folded = reduced ^ ((reduced | rounds) ^ reduced & 0x2f) - (reduced - acc);
    } while (--rounds > 0);
    int tail;
    // When (folded + acc) * 365 equals folded under wraparound the simpler tail is used, otherwise
    // tail subtracts a shifted acc and acc absorbs state + tail.
    if ((folded + acc) * 365 != folded) {
      tail = base - ((base ^ state) + (acc >>> (folded & 0x1f)));
      acc ^= state + tail;
    } else {
      tail = base ^ state + base;
    }
    int spread = folded - (Integer.rotateLeft(acc, tail & 0x1f) + (acc + acc));
    // The result is (acc rotated by 16 minus spread) XOR tail.
    return Integer.rotateLeft(acc, 16) - spread ^ tail;
  }

  // Maps each of the first 64 characters (read backwards) to a printable character.
  public String encodeReversed(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647758908;
    int mix = bitCount ^ 0x269c043c;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      // Reads the 64-character prefix last character first.
      char ch = s.charAt(min - 1 - index);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // One pass; the comparison with 20 decides between rotating state by its own low five bits
        // and shifting it by zero.
        state ^= ((this.seed | acc) ^ acc & 0x35) < 20 ? Integer.rotateLeft(state, state & 0x1f) - (state - state) : state >> (next & 0x1f);
        rounds = next;
      }
      int product = mix ^ mix * ch + ((ch | state) ^ state & 0x1cb);
      acc = product >> (product & 0x1f);
      state ^= (acc | state) ^ acc & 0x234;
      mix = product + ((product | acc) ^ product & 0x34e);
      // One output character in 32 to 95 per input character, emitted in the reversed reading
      // order.
      builder.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Scales each of the first 32 values by a hash-derived factor.
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647759205;
    int mix = reverseBytes ^ 0x269c0565;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // Takes the low 32 bits of the double's IEEE bit pattern; the cast from long to int drops
      // the high half.
      int bits = (int) Double.doubleToLongBits(values[index]);
      // Chooses per element whether mix is rotated and state reduced, or mix is bumped by a
      // shifted acc, depending on whether doubled mix times 835 exceeds mix.
      if ((mix + mix) * 835 > mix) {
        mix = Integer.rotateLeft(mix, state & 0x1f);
        int seedValue = this.seed;
        state -= seedValue * acc ^ (mix ^ seedValue);
      } else {
        mix += acc << (acc & 0x1f);
      }
      int folded = state ^ acc + bits - ((bits | state) ^ state & 0x257);
      acc ^= acc + acc ^ (mix ^ folded);
      int shift = mix & 0x1f;
      state = folded - ((acc ^ mix) + (folded >> shift));
      for (int round = 0; round < 3; round++) {
        int next = acc ^ (Integer.lowestOneBit(state) ^ acc ^ state + acc);
        acc = next + (Integer.reverseBytes(next) ^ next ^ next << shift);
      }
      // The multiplier is 1 to 128 divided by |mix| + 1, so the divisor is at least 1; taking abs
      // of the double avoids the negative result of abs(Integer.MIN_VALUE). NaN stays NaN, zero
      // stays zero and infinities keep their sign.
      result[index] = values[index] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  // Mixes the first 32 values, then insertion-sorts them.
  public int[] insertionSortArray(int[] values, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759156;
    int mix = reverse ^ 0x269c0534;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // The mixed values go into a new array; the input array is only read.
    int[] result = new int[count];
    int index = 0;
    int start;
    while (true) {
      // start is reset to 1 each time the loop condition is checked, so it holds 1 when the mixing
      // loop exits and the sort below begins at index 1.
      start = 1;
      if (index >= count) {
        break;
      }
      int value = values[index];
      acc ^= (acc | value) ^ acc & 0x99;
      int folded = state ^ (Integer.lowestOneBit(this.seed) ^ state ^ ((acc | mix) ^ acc & 0x15e));
      Integer.rotateRight(mix, mix & 0x1f);
      for (int round = 0; round < 4; round++) {
        mix ^= ((mix | folded) ^ mix & 0x1d9) + ((mix | mix) ^ mix & 0x1e4);
      }
      int sum = acc + folded;
      // The two low bits of sum times 873 choose which of mix, folded or acc is adjusted before
      // the element's output is formed.
      int branch = sum * 873 & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          folded = acc + acc;
        } else if (branch == 2) {
          mix += (this.seed + folded) * 353;
        } else if (branch != 3) {
          acc -= Integer.highestOneBit(acc) ^ mix ^ sum;
        } else {
          delta = Integer.rotateRight(mix, mix & 0x1f);
          mix -= delta;
        }
      } else {
        delta = ((acc | folded) ^ acc & 0x36b) - Integer.rotateLeft(acc, acc & 0x1f);
        mix -= delta;
      }
      state = folded ^ (folded << (value & 0x1f) ^ mix + folded);
      result[index] = Integer.rotateLeft(acc, 9) - mix ^ state;
      index++;
    }
    // Insertion sort of the mixed values: for ascending [5, 2], current 2 finds 5 larger, 5 moves
    // to index 1 and 2 lands at index 0; the strict comparisons stop at equal values.
    for (; start < count; start++) {
      int current = result[start];
      int position;
      for (position = start - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
        result[position + 1] = result[position];
      }
      position++;
      result[position] = current;
    }
    return result;
  }

  // Splits the first 64 characters into chunks at hash-chosen points.
  public List<String> splitWords(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647758888;
    int mix = reverseBytes ^ 0x269c0428;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      // Reads the 64-character prefix front to back, so joining the chunks gives that prefix.
      char ch = s.charAt(index);
      int diff = mix - (acc + acc + state * acc);
      int spread = state + ((acc + diff) * 939 + (state << (state & 0x1f)));
      // Four rounds fold the rotated diff and spread into acc before the character's cut test.
      for (int round = 0; round < 4; round++) {
        acc -= Integer.rotateRight(diff, diff & 0x1f) ^ spread - acc;
      }
      int seedValue = this.seed;
      acc += ((acc | seedValue) ^ acc & 0x3ab) + (spread - acc);
      int folded = diff ^ spread * acc - spread * diff;
      state = spread - ((spread | spread) ^ spread & 0x2de);
      mix = folded + (folded - spread + folded * acc) ^ (acc ^ seedValue) + (state - seedValue);
      builder.append(ch);
      // A cut happens when the low three bits of the mixed value are all 0; chunks are never empty
      // and any tail after the last cut becomes the final chunk.
      if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  // Splits the first 64 characters, read backwards, into chunks at hash-chosen points.
  public List<String> splitReversedWords(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647759632;
    int mix = reverseBytes ^ 0x269c0710;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(min - 1 - index);
      int rotateLeft = Integer.rotateLeft(state, ch & 0x1f);
      int rounds = 3;
      // The two low bits of state, rotated by the character's low five bits, choose which of
      // state, mix or acc the character adjusts.
      int branch = rotateLeft & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state -= (this.seed + acc) * 647 - (state ^ ch);
            } else {
              mix -= this.seed * state;
            }
          } else {
            acc += Integer.rotateRight(acc, this.seed & 0x1f);
          }
        } else {
          acc = acc * ch + (mix >> (mix & 0x1f));
        }
      } else {
        state += Integer.rotateLeft(mix, state & 0x1f) + (mix ^ state);
      }
      int diff = state - Integer.rotateLeft(mix, acc & 0x1f);
      acc -= (acc | mix) ^ acc & 0x37d;
      // Three rounds with next at 2, 1, 0 mixing seed and mix into acc.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int seedValue = this.seed;
        acc = acc + (acc + seedValue) * 115 ^ (seedValue + mix) * 27 - (mix ^ next);
        rounds = next;
      }
      mix ^= acc ^ ch;
      state = diff + (((this.seed | diff) ^ diff & 0x2bb) - diff * acc);
      builder.append(ch);
      // Masking with 5 tests bits 0 and 2, so a chunk ends only when both are 0.
      if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 5) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  // Splits the first 64 characters, read backwards, into chunks at hash-chosen points.
  public List<String> splitReversedTokens(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647759144;
    int mix = reverseBytes ^ 0x269c0528;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(min - 1 - index);
      int rounds = 2;
      // Two rounds doubling state and adding mix times seed, while mix gains acc rotated by seed's
      // low five bits.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int seedValue = this.seed;
        state = state + state + mix * seedValue;
        mix += Integer.rotateLeft(acc, seedValue & 0x1f);
        rounds = next;
      }
      int folded = mix - ((mix | state) ^ mix & 0x84 ^ acc - this.seed);
      for (int round = 0; round < 4; round++) {
        // state - seed equals state only when seed is 0, so with any other seed all four rounds
        // take the acc branch.
        if (state - this.seed == state) {
          state ^= state - ch;
        } else {
          acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ ((this.seed | folded) ^ folded & 0x379);
        }
      }
      mix = (this.seed + state) * 295;
      builder.append(ch);
      // A chunk ends when bit 1 of the mixed value is 0; chunks come out in reversed reading
      // order.
      if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 2) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  // Hashes the first 64 characters together with the given key.
  public int hashStringSwapped(String s, int key) {
    // Only the key and seed set the starting mix and carry; an empty or null string returns a
    // value from those and the fixed acc.
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 647759518;
    int carry = reverseBytes ^ 0x269c069e;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(index);
      int shift = ch & 0x1f;
      // carry is rebuilt for every character from acc rotated by the character's low five bits,
      // then possibly adjusted by the branch below.
      carry = Integer.rotateLeft(acc, shift) + ((mix | mix) ^ mix & 0x91);
      for (int round = 0; round < 3; round++) {
        mix += (acc + mix) * 319;
      }
      mix ^= mix - ch + (acc - acc);
      int folded = acc - ((acc | carry) ^ acc & 0x2ba ^ Integer.rotateLeft(mix, shift));
      // Shift binds tighter than AND, so the branch is the two low bits of mix shifted left by
      // carry's low five bits.
      int branch = mix << (carry & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              carry += (mix ^ mix) - ((seed | folded) ^ folded & 0xc8);
            } else {
              mix ^= carry * carry + ((folded | carry) ^ folded & 0x36);
            }
          } else {
            carry -= folded - seed + folded * carry;
          }
        } else {
          folded -= mix ^ mix;
        }
      } else {
        carry = Integer.rotateLeft(mix, shift);
      }
      // acc carries the character into the next step as folded plus (mix minus the character).
      acc = folded + (mix - ch);
    }
    // The final value XORs the rotated acc with mix and carry.
    return Integer.rotateLeft(acc, 20) ^ mix ^ carry;
  }

  // Copies the map, prefixing each key and appending a hex hash suffix.
  public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759012;
    int mix = bitCount ^ 0x269c04a4;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns null keys and values into "null"; the LinkedHashMap keeps input order
      // and a later duplicate new key replaces the earlier value.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int diff = (acc ^ state + mix) - (mix + mix) * 953;
      acc = diff - (mix ^ hashCode ^ diff * hashCode);
      int sum = acc + state;
      int spread = mix + (sum * 605 + sum);
      // state is recombined with seed on every entry, then used to pick the mix update below and
      // in the suffix.
      state = state & 0x106 ^ (this.seed | state);
      if (Integer.rotateLeft(spread, state & 0x1f) > acc) {
        acc -= (spread + acc) * 359;
        mix = (state << (this.seed & 0x1f)) - (hashCode + acc) * 553;
      } else {
        mix = spread ^ (state + state) * 683 + this.seed * spread;
      }
      // The suffix is unsigned lowercase hex of (rotated acc + mix) XOR state, one to eight
      // digits, and depends on all earlier entries.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Mixes the pair, then folds the result of a Euclid-style remainder loop over the adjusted inputs.
  public long mixPairSwapped(int x, int y) {
    int base = x ^ y ^ this.seed;
    int mix = Integer.reverseBytes(base) ^ 0x269c06ad;
    int acc = 647759533 + ((0x269c06ad | base) ^ 0xad);
    int sum = base + mix;
    int rounds = 2;
    // Two rounds with next at 1 then 0; either acc is reduced or mix is reset from the
    // byte-swapped counter and sum.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int state = this.seed;
      if (acc + state <= mix) {
        acc -= state * sum ^ ((acc | x) ^ acc & 0x1fe);
      } else {
        mix = Integer.reverseBytes(next) ^ sum;
      }
      rounds = next;
    }
    int passes = 3;
    // Three passes with passes at 3, 2, 1, each either multiplying mix into acc or XORing acc with
    // acc minus the pass number.
    do {
      if (mix + mix >= passes) {
        acc -= mix * acc;
      } else {
        acc ^= acc - passes;
      }
    } while (--passes > 0);
    int tail = sum + (sum - mix - (this.seed ^ mix));
    // Both Euclid operands are at least 1; tail and acc contribute 0 to 255 each, as in the other
    // pair methods.
    long first = Math.abs((long) x) + (tail & 0xff) + 1L;
    long second = Math.abs((long) y) + (acc & 0xff) + 1L;
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // Addition binds tighter than XOR: the mask is tail XOR (rotated acc + mix), sign-extended
        // into the long.
        return previous ^ (tail ^ Integer.rotateLeft(acc, 25) + mix);
      }
      second = previous % first;
    }
  }

  // Mixes two ints into one.
  public int mixBits(int x, int y) {
    int base = y ^ x ^ seed;
    int mix = 0x269c0754 ^ Integer.bitCount(base);
    int acc = (mix + base) * 151;
    int folded = base ^ mix - base - ((x | base) ^ base & 0x2fe);
    Integer.bitCount(seed);
    Integer.reverse(mix);
    // XORing the same folded three times leaves acc equal to its old value XOR folded.
    for (int round = 0; round < 3; round++) {
      acc ^= folded;
    }
    int shift = acc & 0x1f;
    int sum = folded + Integer.rotateLeft(folded, shift);
    int reduced = sum - ((sum | acc) ^ sum & 0x1d);
    // Two low bits of acc rotated right by its own low five bits choose how acc, mix or reduced is
    // adjusted.
    int branch = Integer.rotateRight(acc, shift) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            acc -= reduced + reduced + (acc << shift);
          } else {
            mix ^= reduced - reduced;
          }
        } else {
          reduced -= mix - acc;
        }
      } else {
        acc ^= Integer.highestOneBit(seed) ^ reduced ^ Integer.rotateLeft(mix, seed & 0x1f);
      }
    } else {
      acc = mix - acc + (acc >>> (mix & 0x1f));
    }
    // reduced, acc rotated by 1 and mix are XORed together.
    return reduced ^ Integer.rotateLeft(acc, 1) ^ mix;
  }

  // Counts the first 64 characters (read backwards) into 7 buckets.
  public int[] histogram7(String s) {
    int state = this.seed;
    // A single acc seeded from the bit-reversed seed replaces the separate mix variable the other
    // histograms carry; mix here is rebuilt per character.
    int acc = 0x269c0668 ^ Integer.reverse(state);
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    int[] counts = new int[7];
    for (int index = 0; index < min; index++) {
      // Reads the first 64 characters last one first.
      char ch = s.charAt(min - 1 - index);
      state = state & 0xe4 ^ (state | acc);
      acc -= acc >> (ch & 0x1f) ^ (state + acc) * 167;
      int mix = acc ^ ch ^ state + state;
      for (int round = 0; round < 4; round++) {
        mix -= ((mix | ch) ^ mix & 0x171) + (this.seed + mix);
        acc += (acc + round) * 861;
      }
      int folded = state - ch ^ mix;
      // The sign mask keeps the remainder in 0 to 6; a raw -5 masks to 2147483643, which leaves 4
      // modulo 7, and the weight (acc & 3) + 1 adds 1 to 4.
      counts[((Integer.rotateLeft(folded & 0x125 ^ (folded | acc), 10) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
    }
    return counts;
  }

  // Copies the map, prefixing each key and appending a hex hash suffix.
  public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647758802;
    int mix = reverseBytes ^ 0x269c03d2;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    // Entries are visited in the input map's iteration order and written to the LinkedHashMap in
    // that order.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int spread = mix ^ (mix + hashCode) * 133;
      state = state - state * acc ^ spread << (this.seed & 0x1f);
      int folded = spread - ((spread + spread) * 185 - (spread + hashCode) * 867);
      int product = acc - folded * state;
      int rounds = 4;
      // Four rounds with next at 3, 2, 1, 0 rework folded from product, the key hash and seed.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int temp = folded ^ ((product + product) * 331 ^ (folded ^ hashCode));
        folded = temp - (temp - this.seed + (product ^ next));
        rounds = next;
      }
      mix = folded - Integer.rotateLeft(product, folded & 0x1f);
      acc = product ^ (Integer.bitCount(hashCode) ^ mix) + (product - product);
      // Same key form as the other prefix methods: prefix, stringified key, then an unpadded hex
      // suffix that depends on all earlier entries.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Folds the first 32 values, last one first, into a single long.
  public long digestLongs(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647758967;
    int mix = reverseBytes ^ 0x269c0477;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      // Like foldLongs, reads the first 32 elements in reverse and folds each long's halves with
      // XOR.
      long value = values[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      state = state - ((Integer.reverse(mix) ^ mix) + Integer.rotateRight(state, mix & 0x1f))
          + Integer.rotateRight(mix, this.seed & 0x1f);
      mix = (state ^ folded) + Integer.rotateRight(state, state & 0x1f);
      // When acc + mix is at most the folded element, mix and acc are adjusted; otherwise state
      // absorbs acc and the element.
      if (acc + mix <= folded) {
        mix += (Integer.bitCount(this.seed) ^ state) - (state ^ mix);
        acc -= this.seed * acc;
      } else {
        state += state + acc + (mix ^ folded);
      }
      Integer.highestOneBit(acc);
      Integer.rotateRight(state, folded & 0x1f);
      // Three rounds subtract from state the gap between acc shifted left and acc rotated left by
      // mix's low five bits.
      for (int round = 0; round < 3; round++) {
        int shift = mix & 0x1f;
        state -= (acc << shift) - Integer.rotateLeft(acc, shift);
      }
    }
    // High half is (rotated acc minus mix) XOR state, low half is acc masked so its sign does not
    // spill upward.
    return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // Groups the first 32 values, last one first, into 16 hash buckets.
  public Map<Integer, List<Integer>> groupReversed(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759095;
    int mix = reverse ^ 0x269c04f7;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // TreeMap returns buckets in ascending key order; only buckets that receive a value appear, so
    // no list is empty.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (; index < count; index++) {
      // Elements are taken last to first, so each bucket list holds its values in reverse input
      // order.
      int value = values[count - 1 - index];
      int diff = state - ((Integer.lowestOneBit(this.seed) ^ mix) + (state ^ state));
      state = diff + (diff - value);
      acc -= (state ^ value) + acc * mix;
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state ^= (state + mix) * 577;
        acc ^= state + acc;
        rounds = next;
      }
      // The sign mask makes the value non-negative so the bucket is 0 to 15.
      int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored number is the input XOR the current mix, not the input itself.
      list.add(Integer.valueOf(value ^ mix));
    }
    return map;
  }

  // Mixes the first 32 values, then selection-sorts them.
  public int[] selectionSortArray(int[] values, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759342;
    int mix = reverse ^ 0x269c05ee;
    int start = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int rounds = 2;
      // Two rounds fold the element times mix into state before it is used.
      do {
        int diff = state - mix * value;
        state = diff - (this.seed + diff + (Integer.reverseBytes(diff) ^ mix));
      } while (--rounds > 0);
      int shift = value & 0x1f;
      int rotateRight = Integer.rotateRight(acc + mix * state, shift);
      if (rotateRight * state < mix) {
        rotateRight = (this.seed + mix) * 749;
        mix += state * value + (state << shift);
      } else {
        mix = rotateRight - mix + (rotateRight + rotateRight);
      }
      acc = rotateRight - (value * mix ^ (this.seed + mix) * 867);
      result[index] = Integer.rotateLeft(acc, 30) + mix ^ state;
    }
    int following;
    // Selection sort: each pass finds the smallest (or largest when descending) from start onward
    // and swaps it into start, so [3, 1, 2] ascending becomes [1, 3, 2] then [1, 2, 3]; swapping
    // an element with itself is harmless.
    for (; start < count; start = following) {
      int candidate;
      following = candidate = start + 1;
      int best = start;
      for (; candidate < count; candidate++) {
        if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
          best = candidate;
        }
      }
      int swap = result[start];
      result[start] = result[best];
      result[best] = swap;
    }
    return result;
  }

  // Mixes the first 32 values, then insertion-sorts them.
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647758871;
    int mix = reverseBytes ^ 0x269c0417;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      // Whether mix minus the element is at most acc decides between rebuilding acc and mix from
      // byte-swapped values or just XORing the element into state.
      if (mix - value <= acc) {
        acc = (Integer.reverseBytes(value) ^ state) - (acc ^ Integer.reverseBytes(mix));
        mix -= (state ^ acc) - (mix - mix);
      } else {
        state ^= value;
      }
      int merged = state | state;
      int folded = acc ^ (state & 0x236 ^ merged ^ mix + state);
      int seedValue = this.seed;
      mix = mix + (((state | seedValue) ^ state & 0x19e) + folded * mix) - ((folded + seedValue) * 483 ^ (merged ^ state & 0x10a));
      int rounds = 3;
      int bits;
      // Three rounds fold the element into mix; bits keeps the last round's value of state's bit
      // count XOR state.
      do {
        mix ^= (mix + mix) * 941 ^ state * value;
        bits = Integer.bitCount(state) ^ state;
      } while (--rounds > 0);
      int shift = bits & 0x1f;
      state -= bits >>> shift;
      acc = bits - Integer.rotateRight(mix, shift);
      result[index] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
    }
    // Standard insertion sort over the mixed values, ascending unless descending is true; the
    // input array is untouched.
    for (int start = 1; start < count; start++) {
      int current = result[start];
      int position;
      for (position = start - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
        result[position + 1] = result[position];
      }
      position++;
      result[position] = current;
    }
    return result;
  }

  // Counts the first 64 characters (read backwards) into 15 buckets.
  public int[] histogram15(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647758960;
    int mix = reverseBytes ^ 0x269c0470;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    int[] counts = new int[15];
    for (int index = 0; index < min; index++) {
      // Reads the first 64 characters last one first.
      char ch = s.charAt(min - 1 - index);
      int rotateLeft = Integer.rotateLeft(acc, state & 0x1f);
      int shift = mix & 0x1f;
      int diff = state - (rotateLeft - Integer.rotateLeft(acc, shift));
      state = diff << (acc & 0x1f) ^ (mix - (diff >>> shift ^ (Integer.lowestOneBit(ch) ^ acc)) ^ Integer.bitCount(this.seed));
      for (int round = 0; round < 2; round++) {
        acc ^= (state ^ state) - (state + state) * 59;
      }
      int folded = (state | ch) ^ state & 0x1c4;
      mix = folded ^ Integer.rotateLeft(folded, folded & 0x1f);
      // The sign mask keeps the remainder in 0 to 14 before the 1 to 4 weight from mix is added.
      counts[((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return counts;
  }

  // Counts the first 64 characters into 13 buckets.
  public int[] histogram13(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759136;
    int mix = reverse ^ 0x269c0520;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int index = 0; index < min; index++) {
      // Reads the first 64 characters front to back.
      char ch = s.charAt(index);
      int folded = state ^ Integer.bitCount(this.seed);
      state = folded + ((ch | mix) ^ mix & 0x380 ^ (Integer.reverseBytes(ch) ^ folded));
      int shift = mix & 0x1f;
      int spread = (acc + mix) * 45 - (mix - mix - Integer.rotateRight(state, shift));
      acc = spread & 0x1e7 ^ (spread | spread) ^ Integer.rotateRight(mix, shift);
      // The two updates to mix differ by whether state minus seed equals acc.
      if (state - this.seed != acc) {
        mix += mix - state - (Integer.reverse(state) ^ acc);
      } else {
        mix ^= (mix + state) * 825 + (acc + mix);
      }
      // Bucket 0 to 12 after masking; a null or empty string returns thirteen zeros.
      counts[((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return counts;
  }

  // Counts trimmed tokens, each extended by a hex suffix.
  public Map<String, Integer> countTokensReversed(String[] tokens) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759521;
    int mix = reverse ^ 0x269c06a1;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash;
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      int sum = acc + (Integer.reverseBytes(state) ^ state ^ (Integer.reverseBytes(state) ^ mix));
      // state shifted right by seed's low five bits gives the branch; 0 resets state from mix, 1
      // keeps sum, 2 and 3 both add sum minus the hash.
      int branch = state >>> (this.seed & 0x1f) & 3;
      int occurrences = 1;
      if (branch != 0) {
        if (branch != 1) {
          sum += sum - hash;
        } else {
          sum ^= state ^ state ^ state + state;
        }
      } else {
        state = Integer.rotateRight(mix, hash & 0x1f);
      }
      int folded = (Integer.bitCount(sum) ^ mix) + (state >>> (sum & 0x1f));
      int rotateLeft = Integer.rotateLeft(mix, hash & 0x1f);
      acc = mix - this.seed ^ folded;
      state = rotateLeft ^ (acc ^ acc);
      String raw = tokens[index];
      // Null tokens become the empty string before the suffix is added; trimmed tokens with equal
      // text and suffix share a count.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1f);
      Integer existing = map.get(key);
      if (existing != null) {
        occurrences = 1 + existing.intValue();
      }
      map.put(key, occurrences);
    }
    return map;
  }

  // Maps each of the first 32 values to a mixed value.
  public int[] mixArray(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759175;
    int mix = bitCount ^ 0x269c0547;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      // state absorbs acc rotated by its own low five bits before the element is compared.
      state += Integer.rotateRight(acc, acc & 0x1f);
      // When the masked state-element mix falls below the element, mix is rebuilt from state, acc
      // and seed; otherwise state is rebuilt from mix and seed.
      if (((state | value) ^ state & 0x243) < value) {
        int folded = ((mix | state) ^ mix & 0x10d) + (mix ^ Integer.highestOneBit(state));
        mix = this.seed * state ^ state - acc ^ folded;
      } else {
        int seedValue = this.seed;
        state = mix * seedValue + (state + seedValue);
      }
      mix -= ((mix | state) ^ mix & 0x3e4) + acc * value;
      acc += state - value;
      // Each output is (acc rotated by 14 plus mix) XOR state; acc and mix carry to the next
      // element.
      result[index] = Integer.rotateLeft(acc, 14) + mix ^ state;
    }
    return result;
  }

  // Mixes a single value starting from its byte-swapped form.
  public int mixInt(int value) {
    int mix = seed ^ value;
    // The byte-swapped mix stays fixed for the rest of the method and feeds product, folded and
    // each pass.
    int swapped = Integer.reverseBytes(mix) ^ 0x269c053d;
    int acc = 647759165 - ((swapped ^ mix) + Integer.rotateRight(mix, mix & 0x1f)) ^ (mix ^ mix);
    int rounds = 1;
    // One pass, shifting acc by the low five bits of the original value.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      mix += acc * mix + (acc >>> (value & 0x1f));
      acc += (acc | mix) ^ acc & 0x177;
      rounds = next;
    }
    int product = seed * swapped;
    int folded = Integer.lowestOneBit(value) ^ swapped ^ product ^ mix;
    int passes = 3;
    // Three passes with passes at 3, 2, 1 fold acc and folded into each other.
    do {
      acc -= ((swapped | acc) ^ swapped & 0x347) - (seed + folded) * 257;
      folded -= acc + folded - (swapped + passes);
    } while (--passes > 0);
    return folded ^ Integer.rotateLeft(acc - ((acc | folded) ^ acc & 0x126), 14) ^ swapped;
  }

  // Scales each of the first 32 values by a hash-derived factor.
  public double[] weightDoubles(double[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759254;
    int mix = bitCount ^ 0x269c0596;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      acc = mix << (acc & 0x1f);
      mix += ((state | state) ^ state & 0x155) + (Integer.lowestOneBit(mix) ^ acc);
      int round = 0;
      int passes;
      // Three rounds rebuild state from acc and push it into mix; passes is set to 3 on each check
      // and so holds 3 for the do-while after the loop exits.
      while (true) {
        passes = 3;
        if (round >= 3) {
          break;
        }
        state = Integer.lowestOneBit(state) ^ acc;
        mix ^= (state + acc) * 179;
        round++;
      }
      state = Integer.bitCount(mix) ^ mix;
      do {
        // For each of the three passes, a mix close to the pass number (at most 12 above it, or
        // below) folds the element's bits into acc; otherwise state grows.
        if (mix - passes <= 12) {
          acc ^= state * bits ^ ((mix | mix) ^ mix & 0x94);
        } else {
          state += mix ^ acc;
        }
      } while (--passes > 0);
      // Same scaling as scaleDoubles: multiplier 1 to 128 over |mix| + 1, so the divisor is never
      // below 1.
      result[index] = values[index] * (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  // Mixes two ints into one.
  public int mixIntPair(int x, int y) {
    // x and y enter only through their XOR with seed for mix, but x is used alone later, so order
    // matters.
    int mix = Integer.bitCount(y ^ x ^ this.seed) ^ 0x269c0540;
    int acc = (mix + mix) * 903 + ((mix | mix) ^ mix & 0xce);
    int folded;
    // Tests whether x offset by the constant and times 271 wraps below the constant, choosing how
    // folded and acc start.
    if ((647759168 + x) * 271 < 647759168) {
      int state = this.seed;
      folded = mix ^ (acc + state ^ ((0x269c0540 | state) ^ 0x40));
      acc ^= 647759168 << (state & 0x1f);
    } else {
      int state = this.seed;
      folded = mix - ((mix << (state & 0x1f)) - ((state | 0x269c0540) ^ 0x100));
    }
    int sum = 647759168 + ((this.seed ^ folded) - acc * folded);
    // The two low bits of sum times x choose the adjustment; values 2 and 3 share the acc branch.
    int branch = sum * x & 3;
    if (branch != 0) {
      if (branch != 1) {
        acc += Integer.rotateRight(folded, sum & 0x1f);
      } else {
        sum = acc - x - ((folded | folded) ^ folded & 0x1f5);
      }
    } else {
      folded ^= ((sum | x) ^ sum & 0x1b3) + (Integer.reverse(x) ^ sum);
    }
    int tail = folded - (((acc | folded) ^ acc & 0x38d) - (acc ^ sum));
    // tail XOR tail is zero, so the sum's first term is just sum shifted right by x's low five
    // bits.
    return (sum >>> (x & 0x1f)) + (tail ^ tail) ^ tail ^ (Integer.rotateLeft(sum, 3) ^ acc);
  }

  // Mixes the first 32 values, then insertion-sorts them.
  public int[] insertionSortShifted(int[] values, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647759172;
    int mix = reverse ^ 0x269c0544;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    int counter;
    // counter is reset to 1 on each check, so the inner loop runs exactly once per element and the
    // sort below starts at index 1.
    while (true) {
      counter = 1;
      if (index >= count) {
        break;
      }
      int value = values[index];
      // A non-positive seed XOR mix scales state by the element; otherwise acc absorbs a masked
      // state.
      if ((this.seed ^ mix) <= 0) {
        state = (state + value) * 431;
      } else {
        acc += (state | acc) ^ state & 0x183;
      }
      while (true) {
        int next = counter - 1;
        if (counter <= 0) {
          break;
        }
        acc -= state * state;
        mix += Integer.reverse(acc) ^ state;
        counter = next;
      }
      state = state - (mix + mix) ^ mix - value;
      mix -= (Integer.highestOneBit(mix) ^ acc) + state * acc;
      acc += mix + state;
      result[index] = Integer.rotateLeft(acc, 9) + mix ^ state;
      index++;
    }
    // Insertion sort over the mixed values, reusing counter as the index of the element being
    // placed.
    for (; counter < count; counter++) {
      int current = result[counter];
      int position;
      for (position = counter - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
        result[position + 1] = result[position];
      }
      position++;
      result[position] = current;
    }
    return result;
  }

  // Maps each of the first 64 characters (read backwards) to a printable character.
  public String encodeShuffled(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759399;
    int mix = bitCount ^ 0x269c0627;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      // Reads the 64-character prefix last character first, producing one output character each.
      char ch = s.charAt(min - 1 - index);
      int diff = mix - (acc - this.seed);
      int rounds = 2;
      // Two rounds; acc grows by state rotated by the character when the byte-swapped diff XOR
      // state is at most 31, otherwise diff grows by twice acc.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.reverseBytes(diff) ^ state) <= 31) {
          acc += Integer.rotateLeft(state, ch & 0x1f);
        } else {
          diff += acc + acc;
        }
        rounds = next;
      }
      mix = diff + ((diff + acc) * 619 - (diff >> (diff & 0x1f)));
      int folded = acc - (mix ^ ch);
      acc = folded ^ mix - ch + (state + folded) * 275;
      // Output characters fall in 32 to 95.
      builder.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Produces up to 64 mixed longs for the given length.
  public List<Long> sequence(int length) {
    // length enters the mix once here, so the same length with the same seed always gives the same
    // list.
    int mix = seed ^ length;
    int bitCount = Integer.bitCount(mix);
    int acc = 647759629;
    int carry = bitCount ^ 0x269c070d;
    List<Long> list = new ArrayList<>();
    // Clamped to 0 through 64: a negative length gives an empty list and 100 gives 64 entries.
    int min = Math.min(64, Math.max(0, length));
    for (int index = 0; index < min; index++) {
      int[] lanes = new int[3];
      int diff = acc - (carry + acc - (mix ^ acc));
      // Subtraction binds tighter than XOR, so position is the countdown min - 1 - index XOR mix.
      int position = min - 1 - index ^ mix;
      int folded = ((carry | diff) ^ diff & 0xde) + position;
      acc = diff - ((diff | diff) ^ diff & 0x381);
      lanes[0] = Integer.rotateLeft(acc, seed & 0x1f);
      lanes[1] = position;
      lanes[2] = (seed | folded) ^ folded & 0x30a;
      // Three lanes, the rotated acc, the position and a seed-folded value, are each added into
      // acc.
      for (int lane = 0; lane < 3; lane++) {
        acc += lanes[lane] + mix + ((acc | folded) ^ acc & 0x2bd);
      }
      mix = Integer.rotateRight(acc, acc & 0x1f);
      carry = folded - mix * mix;
      // Packs the mixed value into the high half and acc, masked against sign extension, into the
      // low half.
      list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + carry ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return list;
  }

  // Splits the first 64 characters into chunks at hash-chosen points.
  public List<String> splitTokens(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647758903;
    int mix = reverse ^ 0x269c0437;
    if (s == null) {
      s = "";
    }
    int min = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char ch = s.charAt(index);
      int round = 0;
      int rounds;
      // Runs twice to square-like mix with acc; rounds is set to 2 on each check and so is 2 for
      // the next loop.
      while (true) {
        rounds = 2;
        if (round >= 2) {
          break;
        }
        mix += acc * mix;
        round++;
      }
      mix ^= state + ch;
      int diff = state - ((mix >>> (acc & 0x1f)) + (acc + ch) * 643);
      // Two rounds reshaping mix from the character, diff and seed.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int folded = mix - (((mix | ch) ^ mix & 0x16d) - ((diff | ch) ^ diff & 0x21));
        mix = folded - (folded - this.seed + (Integer.bitCount(folded) ^ folded));
        rounds = next;
      }
      state = diff * diff;
      acc -= Integer.rotateRight(state, state & 0x1f);
      builder.append(ch);
      // A chunk ends after a character when the low three bits of the mixed value are 0; chunks
      // keep reading order.
      if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  // Maps each of the first 32 bytes to a mixed byte.
  public byte[] scrambleBytes(byte[] bytes, int key) {
    // The key enters only here, XORed with seed, and shapes every output byte through mix.
    int mix = key ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 647759039;
    int carry = bitCount ^ 0x269c04bf;
    int count;
    if (bytes == null) {
      count = 0;
    } else {
      count = Math.min(bytes.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      // The byte is sign-extended when used in int arithmetic, so 0xFF counts as -1.
      byte value = bytes[index];
      int sum = (mix + value) * 821 + (acc ^ carry);
      int spread = sum + (sum << (mix & 0x1f)) - (((carry | mix) ^ carry & 0xac) - mix * mix);
      Integer.reverseBytes(spread);
      for (int round = 0; round < 3; round++) {
        carry -= Integer.rotateRight(mix, seed & 0x1f);
      }
      acc = (carry + spread) * 115 ^ spread >> (value & 0x1f) ^ spread;
      // The cast keeps only the low 8 bits of the mixed int; output length is min(length, 32).
      result[index] = (byte) (Integer.rotateLeft(acc, 3) - carry ^ mix);
    }
    return result;
  }

  // Returns a running XOR of longs mixed from the first 32 values.
  public long[] accumulateLongs(int[] values) {
    int state = this.seed;
    Integer.bitCount(state);
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    int acc = 647759183;
    // Holds the XOR of every packed long produced so far.
    long running = 0L;
    for (; index < count; index++) {
      int value = values[index];
      int diff = state - (Integer.lowestOneBit(value) ^ state);
      int product = diff * acc + (Integer.reverseBytes(diff) ^ acc);
      int shift = product & 0x1f;
      int folded = acc - (Integer.rotateRight(diff, shift) - (diff ^ acc));
      state = diff ^ ((product | product) ^ product & 0x158);
      // Shift binds tighter than AND, so the branch is the two low bits of state after an unsigned
      // shift by product's low five bits.
      int branch = state >>> shift & 3;
      int rounds = 2;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            folded ^= Integer.highestOneBit(this.seed) ^ product;
          } else {
            int seedValue = this.seed;
            product -= ((state | seedValue) ^ state & 0xba) + Integer.rotateLeft(product, seedValue & 0x1f);
          }
        } else {
          product ^= (value | product) ^ product & 0x26d ^ product * product;
        }
      } else {
        state -= product << (this.seed & 0x1f);
      }
      acc = folded ^ Integer.rotateLeft(product, folded & 0x1f);
      // Two rounds rebuild state from product and acc.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state = (product ^ acc) + (acc + product) * 639;
        rounds = next;
      }
      // Each element's packed long (mixed high half, masked acc low half) is XORed into running,
      // so result[i] ^ result[i - 1] recovers the long for element i.
      running ^= (long) (Integer.rotateLeft(acc, 21) ^ state ^ product) << 32 ^ acc & 0xffffffffL;
      result[index] = running;
    }
    return result;
  }

  // Groups the first 32 values, last one first, into 15 hash buckets.
  public Map<Integer, List<Integer>> groupReversedBy15(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 647758895;
    int mix = reverseBytes ^ 0x269c042f;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (; index < count; index++) {
      // Elements are taken last to first, so each bucket list is in reverse input order.
      int value = values[count - 1 - index];
      int sum = state + (acc + acc) * 291;
      int shifted = mix + (acc << (acc & 0x1f));
      acc = (sum << (value & 0x1f)) + (shifted - shifted);
      mix = Integer.rotateLeft(sum, acc & 0x1f);
      state = sum + ((acc | value) ^ acc & 0x381);
      // The sign mask keeps the remainder in 0 to 14; TreeMap lists only buckets that received
      // values, in ascending order.
      int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores the element XOR the current mix, not the raw element.
      list.add(Integer.valueOf(value ^ mix));
    }
    return map;
  }

  // Folds up to 16 x 16 cells of the matrix into a single long.
  public long foldMatrix(int[][] rows) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 647758948;
    int mix = reverse ^ 0x269c0464;
    // At most 16 rows are read; a null matrix folds no cells and returns a value from the starting
    // state alone.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      // Null rows are skipped and rows may differ in length; at most 16 cells of each are read,
      // row by row.
      if (cells != null) {
        int min = Math.min(cells.length, 16);
        for (int column = 0; column < min; column++) {
          int value = rows[row][column];
          mix -= Integer.rotateLeft(state, mix & 0x1f);
          int passes = 3;
          // Three passes with passes at 3, 2, 1 choose between growing state from mix and acc or
          // subtracting acc from it.
          do {
            if ((acc + passes) * 371 >= mix) {
              state += (mix ^ acc) - (Integer.lowestOneBit(this.seed) ^ state);
            } else {
              state -= acc + state;
            }
          } while (--passes > 0);
          int rounds = 2;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            int rotateLeft = Integer.rotateLeft(acc, mix & 0x1f);
            int seedValue = this.seed;
            state ^= seedValue + acc;
            mix = rotateLeft + (acc >>> (seedValue & 0x1f));
            rounds = next;
          }
          int seedValue = this.seed;
          int folded = state - (mix * state - ((acc | seedValue) ^ acc & 0x102));
          acc ^= acc - seedValue;
          state = folded - (((acc | acc) ^ acc & 0x310) + (value ^ folded));
        }
      }
    }
    // High half is (rotated acc minus mix) XOR state, low half is acc masked so its sign does not
    // spill upward.
    return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // Groups the first 32 values into 16 hash buckets.
  public Map<Integer, List<Integer>> groupForward(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 647759080;
    int mix = bitCount ^ 0x269c04e8;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Two rounds with round at 0 and 1; the first leaves mix adjusted only by state - acc
      // because acc * 0 vanishes.
      for (int round = 0; round < 2; round++) {
        acc ^= (acc + acc) * 671 - ((mix | value) ^ mix & 0x21d);
        mix -= acc * round - (state - acc);
      }
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix ^= Integer.highestOneBit(acc);
        acc ^= state - mix + (acc + next) * 231;
        rounds = next;
      }
      mix ^= this.seed ^ acc;
      acc ^= acc - state ^ ((mix | state) ^ mix & 0xaa);
      state -= acc - state;
      // The sign mask keeps the bucket in 0 to 15; values are visited front to back, so each list
      // keeps input order.
      int bucket = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores the element XOR the current mix, and TreeMap returns only the buckets that were
      // hit, in ascending order.
      list.add(Integer.valueOf(value ^ mix));
    }
    return map;
  }
}
