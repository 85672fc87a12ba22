/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, doubles,
 * strings, string maps and int grids into scrambled numbers, strings, tallies, groupings or sorted
 * arrays. Each public method starts from the field seed and its own int constants, then walks its
 * input once. While walking, it stirs plainState, keyMask and a third local state word with adds,
 * xors, multiplies, shifts and rotations, and builds each output element or the final result from
 * those words. No method assigns any field, so calls can come in any order, and apart from
 * mixWithHelper each result depends only on seed and the arguments. Inputs are bounded: arrays to
 * 32 elements, strings to 64 characters, grids to 16 by 16 cells, and counts to 0..64, with null
 * treated as empty.
 */
package app.hash145;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {

   /**
    * Public and mutable, and every method reads it at call time, so assigning a new value changes
    * the results of all later calls; several methods read it more than once per call.
    */
   public int seed = 43080;

   public final long baseKey;

   public HashMixer2() {
      baseKey = 200_620_109L;
   }

   /**
    * Copies each entry into a new insertion-ordered map. The new key is keyPrefix, then the key
    * text, then a lowercase hex suffix from the state words; the new value is the entry value as
    * text. The state words carry over from entry to entry, so a suffix depends on the entry's
    * position in parsed's iteration order. If two generated keys coincide, the later value
    * replaces the earlier one and keeps the earlier slot.
    */
   public Map<String, String> remapKeys(Map<String, String> parsed, String keyPrefix) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_355;
      int obfuscatedState = bitCount ^ 0xBF53943;
      Map<String, String> remapped = new LinkedHashMap<>();
      // A null map yields a new empty map instead of an exception; both return paths hand back a
      // fresh LinkedHashMap the caller owns.
      if(parsed == null) {
         return remapped;
      }
      // A null prefix is treated as empty, so the generated key starts directly with the original
      // key text.
      if(keyPrefix == null) {
         keyPrefix = "";
      }
      for(Map.Entry<String, String> entry : parsed.entrySet()) {
         // String.valueOf turns a null key into the text "null", and the same happens for a null
         // value below, so the result never holds null keys or values.
         String originalKey = String.valueOf(entry.getKey());
         Integer.bitCount(plainState);
         Integer.bitCount(plainState);
         // Four rounds fold plainState into the third word before keyMask and plainState advance;
         // these updates run once per entry, which is how each suffix depends on every earlier
         // entry.
         for(int j = 0; j < 4; j++) {
            obfuscatedState -= (obfuscatedState ^ plainState) + (obfuscatedState - this.seed);
         }
         keyMask = (keyMask + keyMask) * 689 ^ keyMask - obfuscatedState;
         int mixed = plainState ^ (keyMask ^ plainState);
         plainState = mixed + (keyMask + mixed);
         // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros, for example 26
         // gives "1a" and -1 gives "ffffffff", so suffix length varies from entry to entry.
         remapped.put(keyPrefix + originalKey + Integer.toHexString(Integer.rotateLeft(keyMask, 11) - obfuscatedState ^ plainState), String.valueOf(entry.getValue()));
      }
      return remapped;
   }

   /**
    * Counts tokens under a key made of the trimmed token plus one or two hex digits from the low
    * five bits of the mixed state, keeping keys in first-seen order. Each token's hashCode is
    * folded into the state, so a token's suffix depends on every token before it, and the same
    * token can appear under several keys. Only the first 32 tokens are read.
    */
   public Map<String, Integer> countHashedStrings(String[] tokens) {
      int plainState = this.seed;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_621_078;
      int obfuscatedState = reverseBytes ^ 0xBF53C16;
      // size2 caps the work at 32 tokens and makes a null array behave as empty, which returns an
      // empty map.
      int size2 = tokens == null ? 0 : Math.min(tokens.length, 32);
      Map<String, Integer> out = new LinkedHashMap<>();
      for(int i = 0; i < size2; i++) {
         String s = tokens[i];
         // A null token contributes hash 0 here and the empty string to the key below, so it is
         // counted under a key that is just the hex suffix.
         int h = s == null ? 0 : s.hashCode();
         int offset = (plainState ^ keyMask) + (keyMask ^ Integer.lowestOneBit(obfuscatedState));
         plainState = offset - offset;
         keyMask = offset + (h * obfuscatedState ^ (this.seed ^ offset));
         // Each of the two rounds picks its formula by a signed comparison of wrapped int values,
         // so the branch taken can change from one token to the next.
         for(int j = 2; j > 0; j--) {
            int left;
            int right;
            if(plainState - keyMask > obfuscatedState) {
               int seedValue = this.seed;
               left = plainState ^ seedValue;
               right = seedValue + keyMask;
            }
            else {
               left = obfuscatedState + keyMask;
               right = Integer.rotateLeft(obfuscatedState, plainState & 0x1F);
            }
            obfuscatedState = right ^ left;
         }
         String token = tokens[i];
         // & 0x1F limits the suffix to 0..31, that is "0" to "1f". It is appended without a
         // separator, so different tokens can form the same key, for example "a1" plus "f" and "a"
         // plus "1f", and their counts then add up.
         String bucketKey = (token == null ? "" : token.trim()) + Integer.toHexString(
               (Integer.rotateLeft(keyMask, 4) + obfuscatedState ^ plainState) & 0x1F);
         // A missing key starts at 1; an existing key is incremented in place, and LinkedHashMap
         // keeps its original position.
         Integer prev = out.get(bucketKey);
         out.put(bucketKey, prev == null ? 1 : prev + 1);
      }
      return out;
   }

   /**
    * Maps each of the first 32 ints to a scrambled int, in order. The state words carry from
    * element to element, so out[i] depends on data[0..i] and not on later elements. A null array
    * yields an empty array.
    */
   public int[] scrambleInts(int[] data) {
      int plainState = this.seed;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_541;
      int obfuscatedState = reverseBytes ^ 0xBF539FD;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[size2];
      for(int i = 0; i < size2; i++) {
         int value = data[i];
         // These three rounds fold value into plainState and keyMask. The next statement rebuilds
         // plainState, and the old plainState survives only inside that statement's rotation
         // distance, so the rounds mainly serve to feed keyMask.
         for(int j = 0; j < 3; j++) {
            plainState = plainState & 0x18E ^ (plainState | value);
            keyMask += obfuscatedState ^ keyMask ^ obfuscatedState + plainState;
         }
         plainState = Integer.rotateRight(obfuscatedState, plainState - (Integer.reverse(obfuscatedState) ^ keyMask) & 0x1F) + (Integer.reverseBytes(obfuscatedState) ^ obfuscatedState);
         int tagSwap = plainState + value;
         keyMask = (Integer.reverseBytes((keyMask ^ tagSwap * 415 - Integer.rotateRight(keyMask, value & 0x1F))
               + (((obfuscatedState | obfuscatedState) ^ obfuscatedState & 0x39A) + (this.seed + plainState) * 241)) ^ plainState) + tagSwap;
         // The low two bits of value times plainState pick one of the four updates, so elements
         // with different low bits can send the state down different paths.
         int modeA = value * plainState & 3;
         switch(modeA) {
            case 0:
               keyMask += this.seed + keyMask ^ obfuscatedState - obfuscatedState;
               break;
            case 1:
               plainState ^= keyMask + plainState ^ keyMask >>> (obfuscatedState & 0x1F);
               break;
            case 2:
               obfuscatedState += obfuscatedState * obfuscatedState;
               break;
            case 3:
               keyMask ^= Integer.lowestOneBit(obfuscatedState) ^ plainState ^ tagSwap * 945;
               break;
            default:
               plainState -= plainState + obfuscatedState + (keyMask + keyMask) * 337;
         }
         // + binds before ^, so each output is (keyMask rotated left 18 plus the third word) xor
         // plainState.
         out[i] = Integer.rotateLeft(keyMask, 18) + obfuscatedState ^ plainState;
      }
      return out;
   }

   /**
    * Produces running totals. For each element it packs a 64-bit word whose high half mixes all
    * three state words and whose low half is keyMask, subtracts that word from the accumulator and
    * stores the accumulator. out[i] is therefore minus the sum of the first i+1 words, wrapping
    * modulo 2^64.
    */
   public long[] scrambleLongs(int[] data) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_679;
      int obfuscatedState = bitCount ^ 0xBF53A87;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      long[] out = new long[size2];
      long accumulator = 0L;
      for(int i = 0; i < size2; i++) {
         int value = data[i];
         // The two inputs are taken before keyMask changes, so both rounds below use plainState
         // and the third word as they were at the start of this element.
         int[] mixInputs = {plainState + keyMask, obfuscatedState * obfuscatedState};
         for(int j = 0; j < 2; j++) {
            int tmp = mixInputs[j];
            keyMask += keyMask ^ tmp ^ Integer.rotateRight(plainState, tmp & 0x1F);
         }
         // Both branches build step from keyMask and plainState; only the second also mixes in
         // seed, and a wrapped multiply by 573 decides which one runs.
         int step = (obfuscatedState + plainState) * 573 != obfuscatedState
               ? keyMask + (keyMask + plainState) * 363
               : keyMask * plainState ^ this.seed + plainState;
         keyMask = plainState >> (obfuscatedState & 0x1F) ^ (step << (step & 0x1F)) - (step - obfuscatedState) - (value + plainState) * 735 ^ (Integer.bitCount(this.seed) ^ plainState);
         // Precedence makes this ((long) high << 32) ^ (keyMask & 0xFFFFFFFFL), and the mask stops
         // a negative keyMask from sign-extending over the high half. For example, high 1 with
         // keyMask -1 gives 0x1FFFFFFFF; without the mask it would give 0xFFFFFFFEFFFFFFFF.
         accumulator -= (long) (Integer.rotateLeft(keyMask, 7) - obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL;
         out[i] = accumulator;
      }
      return out;
   }

   /**
    * Gives the same output shape as remapKeys: prefix, key text and hex suffix as key, value text
    * as value, insertion order kept. Here each key's hashCode is also folded into the state, so a
    * suffix depends on the key itself as well as on the keys that came before it.
    */
   public Map<String, String> prefixMapKeys(Map<String, String> parsed, String keyPrefix) {
      int plainState = this.seed;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_405;
      int obfuscatedState = reverseBytes ^ 0xBF53975;
      Map<String, String> remapped = new LinkedHashMap<>();
      // A null map gives a new empty map, and a null prefix below becomes the empty string.
      if(parsed == null) {
         return remapped;
      }
      if(keyPrefix == null) {
         keyPrefix = "";
      }
      for(Map.Entry<String, String> entry : parsed.entrySet()) {
         String originalKey = String.valueOf(entry.getKey());
         int h = originalKey.hashCode();
         // j takes the values 2 and 1, so the first branch runs only when the wrapped sum of seed
         // and plainState equals the current j exactly. Otherwise plainState is xored with a
         // left-shifted copy of the third word.
         for(int j = 2; j > 0; j--) {
            if(this.seed + plainState == j) {
               obfuscatedState -= (plainState + obfuscatedState) * 525 + (obfuscatedState + h) * 847;
            }
            else {
               plainState ^= obfuscatedState << (obfuscatedState & 0x1F);
            }
         }
         plainState = plainState - ((obfuscatedState ^ plainState) + (plainState - keyMask)) - (Integer.reverseBytes(h) ^ obfuscatedState);
         // The signed product may wrap, so any key hash can take either branch: one rewrites
         // plainState from the third word and keyMask, the other changes only keyMask.
         if(obfuscatedState * h <= h) {
            plainState = ((plainState | obfuscatedState) ^ obfuscatedState & 0x33A) - (obfuscatedState ^ keyMask) - (obfuscatedState - h);
         }
         else {
            keyMask -= Integer.rotateRight(keyMask, h & 0x1F) ^ (keyMask + keyMask) * 139;
         }
         obfuscatedState -= (h + obfuscatedState) * 145;
         int h2 = keyMask ^ (this.seed + keyMask) * 341 - Integer.rotateLeft(keyMask, keyMask & 0x1F);
         keyMask = h2 - (((this.seed | h2) ^ h2 & 0x36) + (obfuscatedState + h2));
         // + binds before ^, so the suffix is (keyMask rotated left 13 plus the third word) xor
         // plainState, printed in hex.
         remapped.put(keyPrefix + originalKey + Integer.toHexString(Integer.rotateLeft(keyMask, 13) + obfuscatedState ^ plainState), String.valueOf(entry.getValue()));
      }
      return remapped;
   }

   /**
    * Combines value, offset and seed into one int. Value and offset enter only through their xor,
    * so swapping them, or xoring the same bits into both, gives the same result; for example (3,
    * 5), (5, 3) and (6, 0) all share 3 ^ 5 = 6.
    */
   public int mixPair(int value, int offset) {
      int reverseBytes = Integer.reverseBytes(value ^ offset ^ seed);
      int keyMask = 200_620_268;
      int obfuscatedState = (reverseBytes ^ 0xBF538EC) + 401_240_532;
      // The test depends only on seed and the counter j, never on value or offset, so the branch
      // path is fixed for a given seed.
      for(int j = 2; j > 0; j--) {
         if((seed + 200_620_264) * 195 != j) {
            obfuscatedState -= (Integer.bitCount(200_620_264) ^ obfuscatedState) + (keyMask - seed);
         }
         else {
            keyMask += keyMask * obfuscatedState - (obfuscatedState >>> (obfuscatedState & 0x1F));
         }
      }
      // Four rounds alternate updates of keyMask and the third word, each feeding the other.
      // reverseBytes carries the input bits into every round.
      for(int i = 4; i > 0; i--) {
         keyMask -= obfuscatedState + 200_620_264 ^ reverseBytes;
         obfuscatedState -= (0xBF538E8 ^ keyMask) + (obfuscatedState >> (obfuscatedState & 0x1F));
      }
      return 0xBF538E8 ^ Integer.rotateLeft(keyMask, 31) + obfuscatedState;
   }

   /**
    * Splits the reversed first 64 characters into consecutive chunks, cutting after a character
    * whenever bits 1 and 2 of a mixed state value are both zero. Joining the chunks in order gives
    * back that reversed prefix exactly, and no chunk is empty. A null or empty text gives an empty
    * list; for "abc" the characters are visited c, b, a, so one possible result is ["cb", "a"].
    */
   public List<String> chunkStringReversed(String text) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_621_088;
      int obfuscatedState = bitCount ^ 0xBF53C20;
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder current = new StringBuilder();
      for(int i = 0; i < size2; i++) {
         // Reads from the end of the capped prefix. For a 100-character text size2 is 64, so
         // characters 63 down to 0 are used and the last 36 are never read.
         char ch = safe.charAt(size2 - 1 - i);
         int tempMix = obfuscatedState ^ Integer.rotateLeft(plainState, ch & 0x1F) - (keyMask + keyMask);
         int charMix = plainState + ch;
         keyMask = keyMask - charMix + (Integer.lowestOneBit(tempMix) ^ plainState);
         // Four rounds, each choosing by an unsigned shift of keyMask compared with j, update
         // either tempMix or keyMask; tempMix then feeds the third word.
         for(int j = 0; j < 4; j++) {
            if(keyMask >>> (plainState & 0x1F) >= j) {
               tempMix -= ((keyMask | tempMix) ^ keyMask & 0x2B5) - (keyMask << (keyMask & 0x1F));
            }
            else {
               keyMask = (keyMask + tempMix) * 471;
            }
         }
         obfuscatedState = (this.seed + keyMask) * 295 ^ (plainState ^ tempMix);
         plainState = obfuscatedState - ch + charMix * 607;
         current.append(ch);
         // & 0x6 keeps bits 1 and 2, so a cut happens after this character only when both of those
         // bits are zero.
         if(((Integer.rotateLeft(keyMask, 17) ^ plainState ^ obfuscatedState) & 0x6) == 0) {
            chunks.add(current.toString());
            current = new StringBuilder();
         }
      }
      // Flushes the characters after the last cut; the length check keeps an empty trailing chunk
      // out of the list.
      if(current.length() > 0) {
         chunks.add(current.toString());
      }
      return chunks;
   }

   /**
    * Uses the same chunking scheme as chunkStringReversed, but over the first 64 characters in
    * forward order. A cut happens when bit 0 of the mixed value is zero, so joining the result
    * reproduces the prefix.
    */
   public List<String> splitChunks(String text) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_317;
      int obfuscatedState = bitCount ^ 0xBF5391D;
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();
      for(int i = 0; i < size2; i++) {
         char ch = safe.charAt(i);
         int seedValue = this.seed;
         obfuscatedState ^= keyMask - seedValue;
         keyMask -= seedValue * keyMask - ((plainState | ch) ^ plainState & 0x93);
         // Three rounds alternate between plainState and keyMask. j enters keyMask's formula, so
         // each round differs even when the other inputs are the same.
         for(int j = 0; j < 3; j++) {
            plainState += (obfuscatedState + obfuscatedState) * 631 + (keyMask + obfuscatedState) * 5;
            keyMask = (plainState + j) * 243 + (obfuscatedState ^ plainState);
         }
         plainState ^= Integer.bitCount(obfuscatedState) ^ obfuscatedState;
         current.append(ch);
         // Only bit 0 is tested, so any character can end a chunk, including the first one.
         if(((Integer.rotateLeft(keyMask, 26) ^ plainState ^ obfuscatedState) & 0x1) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }
      // Adds the unfinished chunk, if any, so every character of the prefix lands in exactly one
      // chunk.
      if(current.length() > 0) {
         out.add(current.toString());
      }
      return out;
   }

   /**
    * Turns each of the first 64 characters into one character from space to underscore, so the
    * output length equals min(length, 64) and a null text gives "". plainState stays equal to seed
    * for the whole call, while keyMask carries state across characters, so each output character
    * depends on its input character and all earlier ones.
    */
   public String scrambleText(String text) {
      int plainState = this.seed;
      Integer.reverseBytes(plainState);
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      StringBuilder sb = new StringBuilder();
      int keyMask = 200_620_868;
      for(int i = 0; i < size2; i++) {
         char ch = safe.charAt(i);
         int xored = keyMask ^ plainState;
         // & binds before ^, so the inner term is (plainState | xored) ^ (plainState & 0x30B), and
         // it is subtracted from plainState + ch.
         int diff = xored - (plainState + ch - ((plainState | xored) ^ plainState & 0x30B));
         int tempMix = diff ^ (diff ^ keyMask) + Integer.rotateRight(diff, ch & 0x1F);
         // Four rounds count down from 3. keyMask changes only when tempMix xor the round number
         // equals plainState exactly; otherwise tempMix keeps absorbing keyMask.
         for(int round = 3; round >= 0; round--) {
            if((tempMix ^ round) == plainState) {
               keyMask ^= plainState * plainState;
            }
            else {
               tempMix += keyMask - round ^ plainState + keyMask;
            }
         }
         int seedValue = this.seed;
         keyMask -= tempMix + seedValue;
         int shifted = tempMix - (plainState * seedValue - (seedValue + keyMask) * 221);
         Integer.reverse(plainState);
         Integer.reverse(ch);
         // Two rounds add plainState shifted right by shifted's own low five bits, so the first
         // addition changes the shift distance used by the second.
         for(int j = 0; j < 2; j++) {
            shifted += plainState >>> (shifted & 0x1F);
         }
         // & 0x3F gives 0..63 and + 32 moves it to 32..95; for example 33 becomes 65, the
         // character 'A'.
         sb.append((char)(((Integer.rotateLeft(keyMask, 31) - shifted ^ plainState) & 0x3F) + 32));
      }
      return sb.toString();
   }

   /**
    * Digests up to 16 rows and up to 16 columns per row into one long. Null rows are skipped, and
    * each row is read from its last capped column back to its first. The high 32 bits mix all
    * three words and the low 32 bits are the final keyMask; a null or empty grid returns the
    * packed starting state.
    */
   public long digestMatrix(int[][] matrix) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_337;
      int obfuscatedState = reverse ^ 0xBF53931;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for(int i = 0; i < rows; i++) {
         int[] row = matrix[i];
         // A null row does not advance the state, so a null row and an empty row give the same
         // digest.
         if(row != null) {
            int cols = Math.min(row.length, 16);
            for(int j = 0; j < cols; j++) {
               // cols - 1 - j walks the row backwards; a row longer than 16 uses indices 15 down
               // to 0 and ignores the rest.
               int cell = matrix[i][cols - 1 - j];
               obfuscatedState = (obfuscatedState + plainState) * 419 ^ (Integer.lowestOneBit(keyMask) ^ plainState);
               // Four rounds choose by a signed comparison that may wrap: one branch adds a
               // seed-based term to plainState, the other xors in an unsigned shift of keyMask.
               for(int k = 0; k < 4; k++) {
                  if(plainState - keyMask > obfuscatedState) {
                     plainState += (this.seed + keyMask) * 235 + (keyMask - keyMask);
                  }
                  else {
                     plainState ^= keyMask >>> (keyMask & 0x1F);
                  }
               }
               keyMask -= (plainState ^ plainState >> (cell & 0x1F)) - obfuscatedState;
               // plainState is reset from the current cell only after keyMask has used it, so the
               // cell reaches keyMask through the shift distance and reaches later steps through
               // this assignment.
               plainState = (cell + obfuscatedState) * 899;
            }
         }
      }
      // Packs (keyMask rotated 9 plus the third word, xor plainState) into the high half and
      // keyMask into the low half; the 0xFFFFFFFFL mask keeps keyMask's sign bit out of the high
      // half.
      return (long) (Integer.rotateLeft(keyMask, 9) + obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL;
   }

   /**
    * Produces one character from space to underscore for each of the first 64 characters, reading
    * them from last to first. The first output character therefore comes from the last character
    * of the capped prefix, and the result length equals min(length, 64).
    */
   public String hashText(String text) {
      int plainState = this.seed;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_390;
      int obfuscatedState = reverseBytes ^ 0xBF53966;
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      StringBuilder sb = new StringBuilder();
      for(int i = 0; i < size2; i++) {
         char ch = safe.charAt(size2 - 1 - i);
         int seedValue = this.seed;
         int step = keyMask + (obfuscatedState + plainState ^ (obfuscatedState ^ seedValue));
         obfuscatedState = obfuscatedState - (plainState + step)
               + ((Integer.highestOneBit(seedValue) ^ plainState) + plainState * step);
         int carry = step + (plainState - obfuscatedState);
         // The wrapped product is compared with exactly 1. Either branch replaces keyMask, and its
         // old value survives only through step and the third word.
         if((obfuscatedState + plainState) * 593 == 1) {
            keyMask = Integer.bitCount(plainState) ^ plainState;
         }
         else {
            keyMask = Integer.lowestOneBit(carry) ^ obfuscatedState;
         }
         // The character picks the branch: when the signed byte-reversal fold of plainState is at
         // most ch, keyMask and plainState absorb ch's highest set bit; otherwise the third word
         // shifts by ch's low five bits.
         if((Integer.reverseBytes(plainState) ^ plainState) <= ch) {
            keyMask ^= Integer.highestOneBit(ch) ^ obfuscatedState ^ keyMask * plainState;
            plainState ^= obfuscatedState >> (this.seed & 0x1F) ^ Integer.rotateLeft(keyMask, plainState & 0x1F);
         }
         else {
            obfuscatedState = obfuscatedState >>> (ch & 0x1F) ^ (Integer.reverseBytes(obfuscatedState) ^ keyMask);
         }
         // As in scrambleText, & 0x3F then + 32 keeps each output character in 32..95.
         sb.append((char)(((Integer.rotateLeft(keyMask, 30) ^ plainState ^ obfuscatedState) & 0x3F) + 32));
      }
      return sb.toString();
   }

   /**
    * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by one plus the
    * absolute value of the third state word. Both factor and divisor are positive, so each sign is
    * kept, and 0.0, NaN and infinities stay 0.0, NaN and infinities.
    */
   public double[] scrambleDoubles(double[] data) {
      int plainState = this.seed;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_625;
      int obfuscatedState = reverseBytes ^ 0xBF53A51;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      double[] out = new double[size2];
      for(int i = 0; i < size2; i++) {
         // Only the low 32 bits of the double's IEEE bit pattern enter the state. 1.0, 2.0 and 0.5
         // all have zero low words, so they steer the state identically and differ only in the
         // final multiply.
         int mixVal = (int)Double.doubleToLongBits(data[i]);
         int offset = mixVal & 0x1F;
         int firstPass = plainState + (keyMask - plainState - (keyMask >>> offset));
         plainState = firstPass + (keyMask - this.seed - ((firstPass | obfuscatedState) ^ firstPass & 0x1E3));
         for(int j = 0; j < 4; j++) {
            keyMask += (this.seed + plainState) * 585 ^ ((keyMask | obfuscatedState) ^ keyMask & 0x7C);
            plainState -= obfuscatedState << (keyMask & 0x1F);
         }
         obfuscatedState = keyMask * plainState - (keyMask + keyMask) * 777;
         keyMask ^= mixVal + plainState + (Integer.reverse(plainState) ^ obfuscatedState);
         int tmp = obfuscatedState ^ obfuscatedState;
         int expMode = tmp & 3;
         switch(expMode) {
            case 0:
               plainState += (plainState | obfuscatedState) ^ plainState & 0x3DA;
               break;
            case 1:
               keyMask ^= tmp ^ this.seed * keyMask;
               break;
            default:
               obfuscatedState = Integer.rotateRight(plainState, offset);
         }
         // The factor ((bits & 0x7F) + 1.0) lies in 1..128 and the divisor is at least 1. Math.abs
         // runs after the double cast, so Integer.MIN_VALUE gives 2147483648 instead of
         // overflowing. Example: factor bits 0 and third word 3 map 8.0 to 8.0 * 1 / 4 = 2.0.
         out[i] = data[i] * (((Integer.rotateLeft(keyMask, 15) - obfuscatedState ^ plainState) & 0x7F) + 1.0D)
               / (Math.abs((double)obfuscatedState) + 1.0D);
      }
      return out;
   }

   /**
    * Returns the index of the last element, among the first 32, whose mixed value (keyMask rotated
    * left 4, xored with the other two words) equals target. It returns -1 when nothing matches or
    * data is null or empty. target also seeds plainState, so the same array yields different mixed
    * values for different targets.
    */
   public int indexOfMatch(int[] data, int target) {
      int plainState = seed ^ target;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_834;
      int obfuscatedState = reverse ^ 0xBF53B22;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      int foundIndex = -1;
      for(int i = 0; i < size2; i++) {
         // All three inputs are filled before the fold loop, so each reflects the state at the
         // start of this element.
         int[] mixInputs = new int[3];
         int value = data[i];
         int keyValue = plainState << (plainState & 0x1F);
         int stateSwap = keyMask + keyValue;
         mixInputs[0] = obfuscatedState + value;
         mixInputs[1] = Integer.rotateLeft(obfuscatedState, stateSwap & 0x1F);
         mixInputs[2] = plainState + stateSwap;
         for(int j = 0; j < 3; j++) {
            stateSwap = (stateSwap ^ mixInputs[j]) - (plainState ^ obfuscatedState);
         }
         // The wrapped product of stateSwap plus value is compared with plainState: the first
         // branch rebuilds the third word, the second changes only plainState.
         if((stateSwap + value) * 113 > plainState) {
            int folded = obfuscatedState + (Integer.reverse(obfuscatedState) ^ obfuscatedState ^ obfuscatedState >> (stateSwap & 0x1F));
            obfuscatedState = folded + ((stateSwap ^ folded) - keyValue);
         }
         else {
            plainState ^= Integer.rotateLeft(stateSwap, obfuscatedState & 0x1F);
         }
         keyMask = stateSwap ^ stateSwap - obfuscatedState;
         plainState ^= keyMask ^ obfuscatedState;
         obfuscatedState -= (value | keyMask) ^ keyMask & 0x1E0 ^ (seed + obfuscatedState) * 673;
         // There is no early exit, so a later match overwrites foundIndex; matches at indices 2
         // and 5 return 5.
         if((Integer.rotateLeft(keyMask, 4) ^ plainState ^ obfuscatedState) == target) {
            foundIndex = i;
         }
      }
      return foundIndex;
   }

   /**
    * Mixes each of the first 32 ints into a new value, then sorts those mixed values, not the
    * inputs, ascending or descending. The input array is only read, and a null array gives an
    * empty one.
    */
   public int[] sortInts(int[] data, boolean descending) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_829;
      int obfuscatedState = bitCount ^ 0xBF53B1D;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[size2];
      for(int i = 0; i < size2; i++) {
         int value = data[i];
         obfuscatedState = obfuscatedState - obfuscatedState * plainState + ((plainState | keyMask) ^ plainState & 0x19E) - (plainState - value);
         keyMask += (this.seed | obfuscatedState) ^ obfuscatedState & 0x9C;
         // The low two bits of a wrapped product pick whether plainState or the third word absorbs
         // value in this step.
         int mode = (plainState + keyMask) * 207 & 3;
         switch(mode) {
            case 0:
               plainState -= Integer.rotateRight(keyMask, value & 0x1F) + Integer.rotateLeft(keyMask, obfuscatedState & 0x1F);
               break;
            case 1:
               plainState -= plainState + obfuscatedState;
               break;
            default:
               obfuscatedState += value + keyMask;
         }
         out[i] = Integer.rotateLeft(keyMask, 16) ^ plainState ^ obfuscatedState;
      }
      // insertion sort of the mixed values
      for(int i = 1; i < size2; i++) {
         // Each pass shifts earlier elements that are larger (or smaller, when descending) one
         // slot right and drops key into the gap. The strict comparison leaves equal values in
         // their original order. Ascending on [3, 1, 2]: 1 moves before 3 giving [1, 3, 2], then 2
         // slides past 3 giving [1, 2, 3].
         int key = out[i];
         int j = i - 1;
         while(j >= 0) {
            // descending flips the test, so the loop stops at the first earlier element that is
            // not smaller than key.
            boolean cond = descending ? out[j] < key : out[j] > key;
            if(!cond) {
               break;
            }
            out[j + 1] = out[j];
            j--;
         }
         out[j + 1] = key;
      }
      return out;
   }

   /**
    * Mixes left, right and seed, adds 1 to 256 taken from the mix to each operand's magnitude, and
    * takes the greatest common divisor of the two results with Euclid's loop. It then xors the gcd
    * with further mix words. left, right and seed enter the early mix only through their xor, but
    * left also appears on its own later.
    */
   public long gcdMix(int left, int right) {
      int mixed = left ^ right ^ seed;
      int reverse = Integer.reverse(mixed);
      int keyMask = 200_621_004;
      int obfuscatedState = reverse ^ 0xBF53BCC;
      // Two rounds compare keyMask times the counter with the third word, both wrapping, to pick
      // which of the two is updated.
      for(int j = 2; j > 0; j--) {
         if(keyMask * j >= obfuscatedState) {
            obfuscatedState += (keyMask + obfuscatedState) * 983;
         }
         else {
            keyMask -= (obfuscatedState << (keyMask & 0x1F)) + (keyMask - mixed);
         }
      }
      int[] parts = new int[4];
      int accumulator = mixed - ((Integer.reverse(left) ^ mixed) - (keyMask ^ left));
      int spread = keyMask ^ (accumulator + obfuscatedState) * 369;
      int tail = obfuscatedState + (obfuscatedState + spread - (accumulator - seed));
      int square = spread * spread;
      parts[0] = accumulator - accumulator;
      parts[1] = square ^ accumulator;
      parts[2] = accumulator ^ accumulator;
      parts[3] = (tail | left) ^ tail & 0x27A;
      // Four rounds fold each part's bit count and square into accumulator, with an unsigned
      // self-shift pulling high bits down.
      for(int step = 0; step < 4; step++) {
         accumulator += (Integer.bitCount(parts[step]) ^ square) - (accumulator >>> (accumulator & 0x1F));
      }
      // Math.abs on the long cast avoids the int overflow of Math.abs(Integer.MIN_VALUE), giving
      // 2147483648. Adding the low byte plus 1 makes both operands at least 1, so the remainder
      // loop never divides by zero.
      long aLong = Math.abs((long)left) + (accumulator & 0xFF) + 1L;
      long bLong = Math.abs((long)right) + (square & 0xFF) + 1L;
      // Euclid's algorithm
      while(bLong != 0L) {
         // Trace with 12 and 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), leaving 6
         // in aLong.
         long t = bLong;
         bLong = aLong % bLong;
         aLong = t;
      }
      // The int on the right is sign-extended before the xor, so a negative mix value also flips
      // the upper 32 bits of the gcd.
      return aLong ^ (accumulator ^ Integer.rotateLeft(square, 14) ^ tail);
   }

   /**
    * Uses the same traversal as digestMatrix (up to 16 rows, null rows skipped, each row read
    * backwards over its first 16 cells) with different mixing. The final words are packed with
    * keyMask in the low half.
    */
   public long digestRows(int[][] grid) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_621_066;
      int obfuscatedState = reverse ^ 0xBF53C0A;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for(int i = 0; i < rows; i++) {
         int[] col = grid[i];
         if(col != null) {
            int cols = Math.min(col.length, 16);
            for(int j = 0; j < cols; j++) {
               int c = grid[i][cols - 1 - j];
               // + and * bind before ^, so the cell is xored in last, after the product is
               // subtracted.
               int mixed = (plainState ^ obfuscatedState) - obfuscatedState * plainState ^ c;
               int seedValue = this.seed;
               int step = (keyMask ^ mixed >> (seedValue & 0x1F)) + (((seedValue | plainState) ^ plainState & 0x273) - (plainState ^ mixed));
               obfuscatedState = mixed + (plainState << (mixed & 0x1F));
               keyMask = step + (step - plainState);
               // Two rounds pass bits back and forth: keyMask takes the third word, then the third
               // word adds a rotation of plainState.
               for(int k = 0; k < 2; k++) {
                  keyMask ^= obfuscatedState;
                  obfuscatedState += Integer.rotateLeft(plainState, obfuscatedState & 0x1F);
               }
               for(int k = 1; k > 0; k--) {
                  keyMask ^= plainState - this.seed ^ Integer.rotateRight(obfuscatedState, obfuscatedState & 0x1F);
                  // plainState becomes an unsigned shift of the third word, so it is non-negative
                  // whenever the shift distance is above zero.
                  plainState = obfuscatedState >>> (keyMask & 0x1F);
               }
            }
         }
      }
      // High half is keyMask rotated 17 xor the other two words; the low half is keyMask.
      return (long) (Integer.rotateLeft(keyMask, 17) ^ plainState ^ obfuscatedState) << 32 ^ keyMask & 0xFFFFFFFFL;
   }

   /**
    * Cuts the first 64 characters into chunks in forward order wherever the low two bits of a
    * mixed state value are zero. It never looks at which characters are spaces. As with
    * splitChunks, joining the chunks reproduces the prefix, no chunk is empty, and null gives an
    * empty list.
    */
   public List<String> splitWords(String text) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_326;
      int obfuscatedState = reverse ^ 0xBF53926;
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder current = new StringBuilder();
      for(int i = 0; i < size2; i++) {
         char c = safe.charAt(i);
         keyMask ^= plainState ^ keyMask;
         int keyCheck = plainState + ((this.seed ^ obfuscatedState) + (keyMask ^ keyMask));
         plainState = keyCheck + obfuscatedState * keyCheck;
         for(int j = 0; j < 2; j++) {
            int step = keyMask + (plainState + keyMask) * 761;
            keyMask = step ^ this.seed * obfuscatedState + (step ^ obfuscatedState);
         }
         for(int j = 0; j < 2; j++) {
            // >>> binds looser than +, so the whole sum is shifted right unsigned by keyMask's low
            // five bits; after a nonzero shift plainState is non-negative.
            plainState = plainState + (Integer.lowestOneBit(this.seed) ^ plainState) >>> (keyMask & 0x1F);
         }
         current.append(c);
         // & 0x3 keeps bits 0 and 1, so a cut needs both of them to be zero.
         if(((Integer.rotateLeft(keyMask, 30) + obfuscatedState ^ plainState) & 0x3) == 0) {
            parts.add(current.toString());
            current = new StringBuilder();
         }
      }
      if(current.length() > 0) {
         parts.add(current.toString());
      }
      return parts;
   }

   /**
    * Digests up to 16 by 16 cells into a long like digestMatrix, but reads each row front to back
    * and xors each cell straight into plainState before mixing. Null rows are skipped, and a null
    * grid returns the packed starting state.
    */
   public long digestNested(int[][] grid) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_352;
      int obfuscatedState = bitCount ^ 0xBF53940;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for(int i = 0; i < rows; i++) {
         int[] row = grid[i];
         if(row != null) {
            int cols = Math.min(row.length, 16);
            for(int j = 0; j < cols; j++) {
               int c = grid[i][j];
               plainState ^= c;
               int mixed = obfuscatedState ^ (keyMask & 0x10B ^ (keyMask | plainState) ^ ((keyMask | keyMask) ^ keyMask & 0x2BD));
               int seedValue = this.seed;
               int doubled = mixed + mixed;
               int offset = plainState - seedValue - doubled;
               int mode = plainState - plainState & 3;
               switch(mode) {
                  case 0:
                     mixed = offset - seedValue;
                     break;
                  case 1:
                     mixed += plainState ^ seedValue ^ (mixed + seedValue) * 381;
                     break;
                  case 2:
                     plainState ^= mixed * plainState;
                     break;
                  case 3:
                     mixed ^= offset ^ offset ^ plainState * plainState;
                     break;
                  default:
                     offset ^= doubled * 865 ^ plainState + seedValue;
               }
               // & binds before ^, and the rotated plainState is subtracted before the outer xor
               // with mixed.
               obfuscatedState = mixed ^ ((plainState | plainState) ^ plainState & 0x36B) - Integer.rotateLeft(plainState, seedValue & 0x1F);
               int folded = offset - (((obfuscatedState | offset) ^ obfuscatedState & 0x2A8) + (plainState + plainState));
               // Three rounds fold the folded value into the third word through a masked or-xor.
               for(int k = 0; k < 3; k++) {
                  obfuscatedState += (obfuscatedState | folded) ^ obfuscatedState & 0x164;
               }
               keyMask = plainState * plainState + (folded ^ obfuscatedState);
            }
         }
      }
      // High half is keyMask rotated 25 plus the third word, xor plainState; the low half is
      // keyMask.
      return (long) (Integer.rotateLeft(keyMask, 25) + obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL;
   }

   /**
    * Returns count packed longs, with count clamped to 0..64, so a negative count gives an empty
    * list. The raw count is also xored into the starting state, so listHashes(64) and
    * listHashes(100) both return 64 values but start from different states.
    */
   public List<Long> listHashes(int count) {
      int plainState = this.seed ^ count;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_459;
      int obfuscatedState = reverse ^ 0xBF539AB;
      List<Long> result = new ArrayList<>();
      int k = Math.min(64, Math.max(0, count));
      for(int i = 0; i < k; i++) {
         keyMask ^= keyMask * plainState - (keyMask ^ keyMask);
         for(int j = 0; j < 4; j++) {
            keyMask = (keyMask ^ keyMask) + ((plainState | plainState) ^ plainState & 0x155);
         }
         // The index i enters step and spread, so each entry's value depends on its position as
         // well as on the carried state.
         int step = obfuscatedState - (keyMask + i) * 871;
         plainState += (step >> (step & 0x1F)) + (plainState ^ plainState);
         int spread = step ^ plainState - i + (plainState + plainState) * 299;
         int seedValue = this.seed;
         obfuscatedState = spread * seedValue + (spread - seedValue);
         // Each entry packs keyMask rotated 14 xor the other two words into the high half and
         // keyMask into the low half, then boxes it as a Long.
         result.add(Long.valueOf((long) (Integer.rotateLeft(keyMask, 14) ^ plainState ^ obfuscatedState) << 32 ^ keyMask & 0xFFFFFFFFL));
      }
      return result;
   }

   /**
    * Maps each of the first 32 bytes to a new byte. The extra key s is xored with seed to start
    * plainState, so a different s starts the same input from a different state. A null input gives
    * an empty array.
    */
   public byte[] scrambleBytes(byte[] input, int s) {
      int plainState = s ^ seed;
      int obfuscatedState = Integer.reverse(plainState) ^ 0xBF5385B;
      int size2 = input == null ? 0 : Math.min(input.length, 32);
      byte[] out = new byte[size2];
      for(int index = 0; index < size2; index++) {
         // Bytes are signed, so b lies in -128..127 and sign-extends in the int arithmetic below;
         // (byte) 0xFF contributes -1.
         byte b = input[index];
         plainState -= plainState - 200_620_123 + (obfuscatedState + obfuscatedState);
         int step = obfuscatedState ^ Integer.reverseBytes(b);
         obfuscatedState = step + (step + b);
         // The left side is zero, so this branch runs whenever the third word is non-negative.
         if((obfuscatedState ^ obfuscatedState) <= obfuscatedState) {
            obfuscatedState = (obfuscatedState & 0x15 ^ (obfuscatedState | b)) - (Integer.highestOneBit(b) ^ plainState);
            plainState += b + plainState;
         }
         // The byte cast keeps only the low 8 bits of the mixed int.
         out[index] = (byte) (Integer.rotateLeft(200_620_123, 3) ^ plainState ^ obfuscatedState);
      }
      return out;
   }

   /**
    * Builds running sums like scrambleLongs, but adding: out[i] is the wrapped sum of the packed
    * words for elements 0..i, so the last entry totals them all. A null array gives an empty one.
    */
   public long[] accumulateInts(int[] data) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_674;
      int obfuscatedState = reverse ^ 0xBF53A82;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      long[] out = new long[size2];
      long sum = 0L;
      for(int index = 0; index < size2; index++) {
         int sample = data[index];
         obfuscatedState = Integer.rotateRight(
               obfuscatedState - (obfuscatedState ^ keyMask ^ (this.seed + plainState) * 131), sample & 0x1F);
         int step = plainState ^ plainState * sample + ((keyMask | keyMask) ^ keyMask & 0x22D);
         plainState = step - (keyMask * keyMask - (step ^ obfuscatedState));
         // Two rounds: keyMask absorbs the third word and plainState, then the third word adds the
         // new keyMask.
         for(int k = 0; k < 2; k++) {
            keyMask ^= (keyMask ^ obfuscatedState) + (keyMask + plainState);
            obfuscatedState += keyMask;
         }
         keyMask ^= Integer.rotateRight(plainState, keyMask & 0x1F) + (sample ^ plainState);
         // Each element's word has keyMask rotated 28 minus the third word, xor plainState, in the
         // high half and keyMask in the low half.
         sum += (long) (Integer.rotateLeft(keyMask, 28) - obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL;
         out[index] = sum;
      }
      return out;
   }

   /**
    * Uses the same key shape and counting as countHashedStrings with a different state update.
    * Here each token's hashCode enters only through its highest set bit, so tokens whose hashes
    * share that bit affect the state identically.
    */
   public Map<String, Integer> countStrings(String[] tokens) {
      int plainState = this.seed;
      int keyMask = Integer.reverse(plainState) ^ 0xBF53A57;
      int size2 = tokens == null ? 0 : Math.min(tokens.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for(int i = 0; i < size2; i++) {
         String s = tokens[i];
         int h = s == null ? 0 : s.hashCode();
         int shifted = keyMask - (plainState << (keyMask & 0x1F));
         plainState ^= (shifted ^ 0xBF53A57) - 200_620_631 * plainState;
         Integer.lowestOneBit(200_620_631);
         for(int j = 0; j < 2; j++) {
            // Two rotations right by seed's low five bits are the same as one rotation by twice
            // that distance modulo 32.
            plainState = Integer.rotateRight(plainState, this.seed & 0x1F);
         }
         int step = shifted - (Integer.highestOneBit(h) ^ plainState);
         keyMask = step - Integer.rotateRight(step, plainState & 0x1F);
         String token = tokens[i];
         String bucketKey = (token == null ? "" : token.trim()) + Integer.toHexString(
               (Integer.rotateLeft(200_620_631, 4) + keyMask ^ plainState) & 0x1F);
         Integer prevVal = map.get(bucketKey);
         // The first occurrence of a key stores 1; later ones add 1 in place.
         map.put(bucketKey, prevVal == null ? 1 : prevVal + 1);
      }
      return map;
   }

   /**
    * Puts each of the first 32 values into one of 15 buckets, numbered 0..14 and chosen from the
    * mixed state. Each bucket stores value xor the third state word, not the value itself. The
    * TreeMap keeps bucket numbers ascending, only buckets that received something appear, and each
    * list keeps input order.
    */
   public Map<Integer, List<Integer>> groupByBucket(int[] data) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_948;
      int obfuscatedState = bitCount ^ 0xBF53B94;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();
      for(int i = 0; i < size2; i++) {
         int value = data[i];
         int rotated = obfuscatedState ^ (Integer.rotateRight(obfuscatedState, plainState & 0x1F) ^ obfuscatedState + plainState);
         int seedValue = this.seed;
         plainState += keyMask - seedValue + ((keyMask | plainState) ^ keyMask & 0x7B);
         obfuscatedState = rotated ^ (keyMask << (keyMask & 0x1F) ^ keyMask * plainState);
         keyMask = obfuscatedState << (seedValue & 0x1F);
         for(int j = 0; j < 3; j++) {
            // The test holds only when plainState is 0. The else branch leaves plainState equal to
            // -seed, because plainState - (seed + plainState) cancels the old value.
            if(keyMask - plainState == keyMask) {
               keyMask += plainState ^ plainState;
            }
            else {
               plainState -= this.seed + plainState;
            }
         }
         if(this.seed * plainState <= 29) {
            keyMask -= plainState << (obfuscatedState & 0x1F);
         }
         else {
            plainState -= Integer.rotateLeft(keyMask, plainState & 0x1F);
         }
         // Clearing the sign bit makes the operand non-negative, so % 15 gives 0..14; -5 masks to
         // 2147483643, which leaves remainder 3.
         int bucketIndex = ((Integer.rotateLeft(keyMask, 9) ^ plainState ^ obfuscatedState) & 0x7FFFFFFF) % 15;
         List<Integer> bucket = buckets.get(bucketIndex);
         // A bucket list is created on first use, so no empty lists are ever stored.
         if(bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(bucketIndex, bucket);
         }
         bucket.add(value ^ obfuscatedState);
      }
      return buckets;
   }

   /**
    * Maps one int to another as a pure function of x and seed: three rounds of conditional
    * updates, then a final fold.
    */
   public int mixInt(int x) {
      int plainState = seed ^ x;
      int obfuscatedState = Integer.reverse(plainState) ^ 0xBF53A3A;
      for(int i = 0; i < 3; i++) {
         // & binds before ^ and the or is parenthesized, so the left side is (seed | third word) ^
         // (third word & 0x2CF).
         if(((seed | obfuscatedState) ^ obfuscatedState & 0x2CF) >= obfuscatedState) {
            obfuscatedState -= Integer.rotateLeft(200_620_602, plainState & 0x1F);
         }
         else {
            plainState = Integer.rotateRight(obfuscatedState, 26);
         }
      }
      int lowMix = Integer.lowestOneBit((200_620_602 + plainState) * 479 + (obfuscatedState - x)) ^ plainState ^ plainState - obfuscatedState;
      int folded = plainState & 0x323 ^ (plainState | plainState);
      // The terms group as ((x + folded) * 385) ^ (seed ^ lowMix) ^ folded ^ (rotateLeft(lowMix,
      // 22) + (third word - 2 * third word)), so the last term is the rotation minus the third
      // word.
      return (x + folded) * 385 ^ (seed ^ lowMix) ^ folded ^ Integer.rotateLeft(lowMix, 22) + (obfuscatedState - (obfuscatedState + obfuscatedState));
   }

   /**
    * Digests up to 32 longs, in order, into one packed long. Each long is first folded to an int
    * by xoring its halves, so 0 and 0x0000000100000001L both fold to 0 and feed identical input.
    */
   public long foldLongs(long[] values) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_716;
      int obfuscatedState = reverse ^ 0xBF53AAC;
      int size2 = values == null ? 0 : Math.min(values.length, 32);
      for(int i = 0; i < size2; i++) {
         long value = values[i];
         int folded = (int) (value ^ value >>> 32);
         int step = (plainState + plainState) * 309 + (keyMask ^ this.seed);
         // The folded value reaches the state here, scaled through plainState before it is
         // subtracted from the third word.
         obfuscatedState -= (plainState + folded) * 761;
         int mode = (obfuscatedState + obfuscatedState) * 301 & 3;
         switch(mode) {
            case 0:
               obfuscatedState ^= plainState ^ obfuscatedState;
               break;
            case 1:
               Integer.highestOneBit(obfuscatedState);
               break;
            case 2:
               plainState -= step - folded + ((obfuscatedState | step) ^ obfuscatedState & 0x22E);
               break;
            default:
               break;
         }
         int rotated = Integer.reverseBytes(this.seed) ^ obfuscatedState;
         keyMask = Integer.rotateLeft(obfuscatedState, rotated & 0x1F) ^ rotated + obfuscatedState;
         // A signed compare of a rotated plainState with 29 picks between a keyMask-and-plainState
         // update and a plainState-only update.
         if(Integer.rotateRight(plainState, this.seed & 0x1F) <= 29) {
            int seedValue = this.seed;
            keyMask -= (keyMask ^ seedValue) - (seedValue ^ obfuscatedState);
            plainState ^= Integer.reverse(plainState) ^ keyMask;
         }
         else {
            plainState = (plainState + plainState) * 127 + (Integer.highestOneBit(plainState) ^ obfuscatedState);
         }
      }
      // High half is keyMask rotated 23 plus the third word, xor plainState; the low half is
      // keyMask.
      return (long) (Integer.rotateLeft(keyMask, 23) + obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL;
   }

   /**
    * Digests up to 32 longs into one packed long, folding each to an int by xoring its halves as
    * foldLongs does. A null array returns the packed starting state.
    */
   public long mixLongs(long[] values) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_375;
      int obfuscatedState = reverse ^ 0xBF53957;
      int size2 = values == null ? 0 : Math.min(values.length, 32);
      for(int i = 0; i < size2; i++) {
         int[] parts = new int[4];
         long value = values[i];
         int folded = (int) (value ^ value >>> 32);
         int seedValue = this.seed;
         parts[0] = (keyMask | seedValue) ^ keyMask & 0x1D2;
         parts[1] = (seedValue + keyMask) * 183;
         parts[2] = (obfuscatedState | obfuscatedState) ^ obfuscatedState & 0x2D8;
         parts[3] = Integer.highestOneBit(folded) ^ obfuscatedState;
         for(int j = 0; j < 4; j++) {
            keyMask = Integer.reverse(parts[j]) ^ obfuscatedState;
         }
         // lowestOneBit isolates the lowest set bit of folded, and gives 0 when folded is 0.
         int step = keyMask - (Integer.lowestOneBit(folded) ^ keyMask);
         int masked = step & 0x29F ^ (step | plainState);
         int diff = masked - (plainState + masked);
         int combined = plainState + (Integer.rotateLeft(diff, this.seed & 0x1F) + obfuscatedState * diff) + folded;
         int seedValue2 = this.seed;
         // A signed compare picks one of two plainState updates. Only the first branch changes
         // diff before keyMask is rebuilt from it.
         if((obfuscatedState ^ seedValue2) >= diff) {
            plainState = (combined + combined) * 47 + (diff >> (obfuscatedState & 0x1F));
            diff += obfuscatedState * plainState;
         }
         else {
            plainState = combined ^ obfuscatedState + seedValue2 - (folded + combined);
         }
         keyMask = diff - seedValue2 * plainState;
      }
      // High half is keyMask rotated 11 xor the other two words; the low half is keyMask.
      return (long) (Integer.rotateLeft(keyMask, 11) ^ plainState ^ obfuscatedState) << 32 ^ keyMask & 0xFFFFFFFFL;
   }

   /**
    * Returns nSeeds packed longs, with nSeeds clamped to 0..64 as in listHashes. Each entry mixes
    * in a reversed index that runs from n - 1 down to 0, and the raw nSeeds also perturbs the
    * starting plainState.
    */
   public List<Long> expandSeeds(int nSeeds) {
      int plainState = this.seed ^ nSeeds;
      Integer.reverseBytes(plainState);
      List<Long> seedsOut = new ArrayList<>();
      int n = Math.min(64, Math.max(0, nSeeds));
      int keyMask = 200_621_004;
      for(int i = 0; i < n; i++) {
         int reversedIndex = n - 1 - i;
         int rounds = 3;
         int shift;
         int rotated;
         do {
            shift = plainState & 0x1F;
            rotated = Integer.rotateLeft(plainState ^ keyMask, shift);
         } while(--rounds > 0);
         // keyMask shifted left by plainState's low bits is compared, signed, with the descending
         // index to decide whether rotated is replaced or plainState absorbs the index.
         if(keyMask << shift > reversedIndex) {
            rotated = Integer.rotateRight(keyMask, shift);
         }
         else {
            plainState ^= Integer.reverseBytes(reversedIndex) ^ plainState ^ keyMask - reversedIndex;
         }
         int diff = keyMask - rotated;
         int seedValue = this.seed;
         int step = keyMask - (diff - (keyMask >>> (seedValue & 0x1F)));
         keyMask = step + (step - seedValue);
         // The high half combines plainState, keyMask rotated 25 and terms shifted by the reversed
         // index; the low half is keyMask.
         seedsOut.add(Long.valueOf((long) (plainState
               ^ Integer.rotateLeft(keyMask, 25) + (plainState << (reversedIndex & 0x1F) ^ rotated - seedValue ^ rotated)) << 32
               ^ keyMask & 0xFFFFFFFFL));
      }
      return seedsOut;
   }

   /**
    * Follows the same scheme as gcdMix: add 1 to 256 from the mix to |left| and |right|, take
    * their gcd with Euclid's loop, and xor the gcd with mix words.
    */
   public long gcdPair(int left, int right) {
      int mixed = left ^ right ^ seed;
      int spread = (mixed + left) * 983 + Integer.rotateLeft(0xBF53BB5 ^ Integer.reverseBytes(mixed), mixed & 0x1F);
      int folded = spread + (((mixed | mixed) ^ mixed & 0xFF) - ((seed | spread) ^ spread & 0x3B4));
      int scaled = (folded + left) * 231;
      int twisted = scaled - (Integer.rotateLeft(scaled, scaled & 0x1F) - (Integer.reverseBytes(folded) ^ folded));
      int accumulator = mixed + mixed * twisted;
      Integer.reverse(accumulator);
      for(int j = 0; j < 2; j++) {
         // Two rounds add an unsigned shift of twisted whose distance comes from accumulator's own
         // low bits, so the first addition changes the second distance.
         accumulator += twisted >>> (accumulator & 0x1F);
      }
      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
      // operands at least 1.
      long aLong = Math.abs((long)left) + (accumulator & 0xFF) + 1L;
      long bLong = Math.abs((long)right) + (folded & 0xFF) + 1L;
      // Euclid's algorithm
      while(bLong != 0L) {
         long t = bLong;
         bLong = aLong % bLong;
         aLong = t;
      }
      // The int mix is sign-extended to long before the xor, so a negative mix flips the gcd's
      // upper bits too.
      return aLong ^ (accumulator ^ Integer.rotateLeft(folded, 6) ^ twisted);
   }

   /**
    * Maps each of the first 32 ints to a scrambled int. The state carries forward, so out[i]
    * depends on input[0..i].
    */
   public int[] transformInts(int[] input) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_749;
      int obfuscatedState = bitCount ^ 0xBF53ACD;
      int size2 = input == null ? 0 : Math.min(input.length, 32);
      int[] out = new int[size2];
      for(int index = 0; index < size2; index++) {
         int value = input[index];
         // step joins value with doubled keyMask and plainState; plainState is later rebuilt from
         // step and value's low five bits.
         int step = keyMask + keyMask + (plainState ^ value);
         for(int j = 0; j < 2; j++) {
            if(keyMask << (this.seed & 0x1F) >= obfuscatedState) {
               obfuscatedState ^= Integer.reverseBytes(step) ^ obfuscatedState;
            }
            else {
               obfuscatedState -= Integer.rotateRight(obfuscatedState, keyMask & 0x1F) ^ ((obfuscatedState | j) ^ obfuscatedState & 0x1E1);
            }
         }
         // Three rounds, k from 2 to 0, test whether a wrapped multiple of keyMask falls below
         // keyMask itself.
         for(int k = 2; k >= 0; k--) {
            if((keyMask + keyMask) * 161 < keyMask) {
               keyMask += Integer.rotateLeft(keyMask, keyMask & 0x1F);
            }
            else {
               obfuscatedState -= obfuscatedState - this.seed ^ ((keyMask | k) ^ keyMask & 0xB7);
            }
         }
         int low = Integer.lowestOneBit(keyMask) ^ obfuscatedState ^ obfuscatedState;
         plainState = (step + step) * 871 - Integer.rotateRight(step, value & 0x1F) ^ step;
         obfuscatedState = low + (this.seed + plainState ^ Integer.rotateRight(low, keyMask & 0x1F));
         // Output is keyMask rotated 28 xor plainState xor the third word.
         out[index] = Integer.rotateLeft(keyMask, 28) ^ plainState ^ obfuscatedState;
      }
      return out;
   }

   /**
    * Maps each of the first 32 ints to a hash. Each sample enters only through its lowest set bit,
    * so at the same position and state 12 and 4, whose lowest set bits are both 4, give the same
    * hash; hashInts([12]) equals hashInts([4]).
    */
   public int[] hashInts(int[] data) {
      int plainState = this.seed;
      Integer.bitCount(plainState);
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      int[] hashed = new int[size2];
      int keyMask = 200_620_632;
      for(int i = 0; i < size2; i++) {
         int sample = data[i];
         // + binds before *, so the state sum is multiplied by 549 before the sample's lowest-bit
         // term is added.
         int step = (plainState - plainState * keyMask + this.seed) * 549 + (Integer.lowestOneBit(sample) ^ keyMask);
         int sum = keyMask + step;
         plainState = sum * 311 ^ sum * 103;
         for(int j = 2; j > 0; j--) {
            keyMask = step * j ^ (Integer.highestOneBit(plainState) ^ plainState);
         }
         // Output is step xor keyMask rotated 1 xor plainState.
         hashed[i] = step ^ (Integer.rotateLeft(keyMask, 1) ^ plainState);
      }
      return hashed;
   }

   /**
    * Spreads the first 64 characters, read from last to first, over 15 bins and adds 1 to 4 per
    * character. For n characters read the bin total lies between n and 4n, and a null or empty
    * text gives all zeros.
    */
   public int[] histogramChars(String text) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_434;
      int obfuscatedState = bitCount ^ 0xBF53992;
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      int[] hist = new int[15];
      for(int i = 0; i < size2; i++) {
         char ch = safe.charAt(size2 - 1 - i);
         keyMask -= this.seed ^ obfuscatedState;
         for(int j = 1; j >= 0; j--) {
            // Each round multiplies keyMask by ch and then subtracts keyMask, rotated right by j
            // (1, then 0), from plainState.
            keyMask += keyMask * ch ^ ((obfuscatedState | ch) ^ obfuscatedState & 0x62);
            plainState -= Integer.rotateRight(keyMask, j & 0x1F);
         }
         int shifted = obfuscatedState - (keyMask >> (plainState & 0x1F));
         for(int j = 0; j < 4; j++) {
            // Four rounds compare a masked mix of keyMask and shifted with keyMask itself.
            if(((keyMask | shifted) ^ keyMask & 0x15) > keyMask) {
               keyMask ^= keyMask << (keyMask & 0x1F) ^ keyMask - ch;
            }
            else {
               plainState = keyMask - keyMask;
            }
         }
         obfuscatedState = shifted ^ ch * plainState;
         // Clearing the sign bit then % 15 gives a bin in 0..14, and (third word & 3) + 1 adds a
         // weight of 1 to 4.
         hist[((Integer.rotateLeft(keyMask, 14) ^ plainState ^ obfuscatedState) & 0x7FFFFFFF) % 15] += (obfuscatedState & 3) + 1;
      }
      return hist;
   }

   /**
    * Digests up to 32 longs into one packed long, reading them from index size2 - 1 down to 0,
    * each folded to an int by xoring its halves. A null array returns the packed starting state.
    */
   public long digestLongs(long[] values) {
      int plainState = this.seed;
      int bitCount = Integer.bitCount(plainState);
      int keyMask = 200_620_790;
      int obfuscatedState = bitCount ^ 0xBF53AF6;
      int size2 = values == null ? 0 : Math.min(values.length, 32);
      for(int i = 0; i < size2; i++) {
         long value = values[size2 - 1 - i];
         int salt = (int)(value ^ value >>> 32);
         // plainState is rebuilt from salt and the third word for each element, so earlier
         // elements reach it only through the third word and keyMask.
         plainState = (obfuscatedState ^ salt) + obfuscatedState * obfuscatedState;
         obfuscatedState -= Integer.rotateLeft(plainState, plainState & 0x1F);
         // Three rounds rebuild plainState from seed and keyMask and subtract a rotation of it
         // from the third word.
         for(int j = 0; j < 3; j++) {
            plainState = (this.seed ^ keyMask) - (plainState + keyMask) * 313;
            obfuscatedState -= ((keyMask | obfuscatedState) ^ keyMask & 0x2FA) + Integer.rotateRight(plainState, keyMask & 0x1F);
         }
         // Two rounds fold salt into plainState again and add a multiple of the doubled plainState
         // to keyMask.
         for(int j = 0; j < 2; j++) {
            plainState -= plainState - salt ^ ((obfuscatedState | salt) ^ obfuscatedState & 0x7F);
            keyMask += (plainState + plainState) * 629;
         }
      }
      // High half is keyMask rotated 30 plus the third word, xor plainState; the low half is
      // keyMask.
      return (long) (Integer.rotateLeft(keyMask, 30) + obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL;
   }

   /**
    * Mixes x and seed into one int. A two-bit selector taken from mixed * x picks one of three
    * updates before the final fold.
    */
   public int mixSingle(int x) {
      int plainState = this.seed ^ x;
      int spread = (Integer.reverseBytes(plainState) ^ 0xBF53BCF) * plainState;
      int seedValue = this.seed;
      int mixed = spread ^ plainState * seedValue;
      int keyMask = 0xBF53BCF ^ plainState * x;
      // Selector values 0 and 1 have their own cases, while 2 and 3 both take the default; when x
      // is 0 the selector is 0.
      switch(mixed * x & 3) {
         case 0:
            mixed += seedValue * plainState;
            break;
         case 1:
            plainState = Integer.rotateRight(mixed, mixed & 0x1F);
            break;
         default:
            keyMask += mixed * keyMask - (plainState ^ keyMask);
      }
      int d = mixed ^ mixed - keyMask;
      int tail = plainState + (keyMask - x) + (((this.seed | keyMask) ^ keyMask & 0x43) + (x + keyMask));
      // The terms group as (rotateLeft(keyMask, 5) - d) ^ tail.
      return Integer.rotateLeft(keyMask, 5) - d ^ tail;
   }

   /**
    * Returns the last index, among the first 32 elements, whose mixed value (keyMask rotated 23
    * minus the third word, xor plainState) equals target. It returns -1 otherwise. target seeds
    * plainState, as in indexOfMatch.
    */
   public int findIndex(int[] data, int target) {
      int plainState = this.seed ^ target;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_621_059;
      int obfuscatedState = reverseBytes ^ 0xBF53C03;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      int foundIndex = -1;
      for(int i = 0; i < size2; i++) {
         int value = data[i];
         int shift = value & 0x1F;
         plainState -= (obfuscatedState | value) ^ obfuscatedState & 0x1E7;
         int step = keyMask + ((keyMask << shift) - (obfuscatedState >>> (obfuscatedState & 0x1F))) ^ plainState * plainState - (plainState ^ obfuscatedState);
         for(int j = 0; j < 3; j++) {
            // Three rounds compare a wrapped product with 18: the first branch xors
            // value-dependent terms into the third word, the second rebuilds it from seed and
            // step.
            if((step + obfuscatedState) * 435 > 18) {
               obfuscatedState ^= plainState * value - (step >>> (obfuscatedState & 0x1F));
            }
            else {
               obfuscatedState = (this.seed + step) * 329;
            }
         }
         keyMask = (obfuscatedState ^ plainState) + ((obfuscatedState | plainState) ^ obfuscatedState & 0x91) - (this.seed + obfuscatedState) * 395;
         for(int j = 0; j < 3; j++) {
            int seedValue = this.seed;
            // j runs 0, 1, 2, and the test compares plainState minus seed, signed and wrapped,
            // with it.
            if(plainState - seedValue <= j) {
               obfuscatedState ^= plainState + obfuscatedState + Integer.rotateRight(plainState, shift);
            }
            else {
               plainState ^= plainState << (seedValue & 0x1F) ^ keyMask * plainState;
            }
         }
         // There is no early exit, so the last matching index wins.
         if((Integer.rotateLeft(keyMask, 23) - obfuscatedState ^ plainState) == target) {
            foundIndex = i;
         }
      }
      return foundIndex;
   }

   /**
    * Mixes each of the first 32 ints into a new value, then selection-sorts those mixed values
    * ascending or descending. The input is only read, and a null array gives an empty result.
    */
   public int[] selectionSort(int[] data, boolean descending) {
      int reverse = Integer.reverse(seed);
      int keyMask = 200_620_351;
      int obfuscatedState = reverse ^ 0xBF5393F;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[size2];
      for(int index = 0; index < size2; index++) {
         int value = data[index];
         int product = keyMask * obfuscatedState;
         int shifted;
         int spread;
         // The first branch runs unless value equals twice the third word, with wrapping.
         if(obfuscatedState + obfuscatedState != value) {
            shifted = (product >>> (seed & 0x1F)) + Integer.rotateRight(obfuscatedState, value & 0x1F);
            spread = seed ^ product ^ (product ^ shifted);
         }
         else {
            shifted = product >>> (seed & 0x1F);
            spread = product * product;
         }
         int mixed = (obfuscatedState - value ^ (shifted + spread ^ obfuscatedState ^ (Integer.highestOneBit(seed) ^ product))) - (product ^ obfuscatedState);
         int tag = product << (mixed & 0x1F) ^ Integer.rotateLeft(obfuscatedState, obfuscatedState & 0x1F);
         keyMask = mixed - (Integer.reverseBytes(seed) ^ tag);
         obfuscatedState += (obfuscatedState << (keyMask & 0x1F)) - (obfuscatedState << (seed & 0x1F));
         out[index] = tag ^ Integer.rotateLeft(keyMask, 24) ^ obfuscatedState;
      }
      // Each outer pass finds the extreme of out[i..] and swaps it into slot i. The strict
      // comparison keeps the first of equal extremes, but a swap can move equal values past each
      // other, so the sort is not stable. Ascending on [3, 1, 2]: pass 0 gives [1, 3, 2], pass 1
      // gives [1, 2, 3].
      for(int i = 0; i < size2 - 1; i++) {
         int idx = i;
         for(int j = i + 1; j < size2; j++) {
            boolean cond = descending ? out[j] > out[idx] : out[j] < out[idx];
            if(cond) {
               idx = j;
            }
         }
         // When idx equals i the swap leaves the array unchanged.
         int temp = out[i];
         out[i] = out[idx];
         out[idx] = temp;
      }
      return out;
   }

   /**
    * Returns count packed longs, with count clamped to 0..64. The raw count also perturbs the
    * starting state, and each entry mixes in its index i.
    */
   public List<Long> listMixes(int count) {
      int plainState = seed ^ count;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_496;
      int obfuscatedState = reverse ^ 0xBF539D0;
      List<Long> seedsOut = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));
      for(int i = 0; i < n; i++) {
         // Four rounds feed keyMask back into itself together with a rotation of the third word.
         for(int j = 0; j < 4; j++) {
            int step = keyMask - (seed * keyMask ^ Integer.rotateRight(obfuscatedState, plainState & 0x1F));
            keyMask = step + (obfuscatedState + step);
         }
         int[] parts = new int[4];
         int combo = Integer.rotateRight(keyMask, seed & 0x1F) - (plainState >>> (seed & 0x1F));
         plainState = (Integer.highestOneBit(plainState) ^ combo) + (plainState + combo);
         parts[0] = combo >> (obfuscatedState & 0x1F);
         parts[1] = Integer.reverseBytes(obfuscatedState) ^ obfuscatedState;
         parts[2] = Integer.bitCount(combo) ^ plainState;
         parts[3] = seed + combo;
         for(int j = 0; j < 4; j++) {
            combo -= parts[j] * combo - Integer.rotateRight(obfuscatedState, seed & 0x1F);
         }
         keyMask = combo + ((combo + plainState) * 697 ^ (plainState + i) * 575);
         // The third word becomes plainState times i, which is 0 for the first entry.
         obfuscatedState = plainState * i;
         // High half is keyMask rotated 14 minus the third word, xor plainState; the low half is
         // keyMask.
         seedsOut.add(Long.valueOf((long) (Integer.rotateLeft(keyMask, 14) - obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL));
      }
      return seedsOut;
   }

   /**
    * Maps value to another int as a pure function of value and seed, in two stages of conditional
    * updates.
    */
   public int finalizeMix(int value) {
      int plainState = seed ^ value;
      int obfuscatedState = Integer.reverse(plainState) ^ 0xBF53AE3;
      for(int i = 0; i < 2; i++) {
         if((obfuscatedState ^ plainState) >= obfuscatedState) {
            obfuscatedState -= (0xBF53AE3 | obfuscatedState) ^ 0xA1 ^ (200_620_771 + value) * 75;
         }
         else {
            plainState = obfuscatedState - 200_620_771 + obfuscatedState * 200_620_771;
         }
      }
      int mixed = (plainState ^ value) + (plainState ^ Integer.highestOneBit(obfuscatedState));
      int keyMask = 0xBF53AE3 ^ Integer.rotateRight(mixed, 3) - Integer.rotateRight(mixed, seed & 0x1F);
      for(int i = 3; i > 0; i--) {
         // The left side is zero, so the first branch runs exactly when keyMask is zero or
         // negative.
         if(obfuscatedState - obfuscatedState >= keyMask) {
            obfuscatedState ^= Integer.rotateLeft(keyMask, value & 0x1F) + (keyMask << (mixed & 0x1F));
         }
         else {
            keyMask ^= mixed;
         }
      }
      // + binds before ^, so the last term is the third word plus (keyMask ^ third word ^ third
      // word squared).
      return value * mixed ^ Integer.rotateLeft(mixed, mixed & 0x1F) ^ Integer.rotateLeft(keyMask, 8) ^ obfuscatedState + (keyMask ^ obfuscatedState ^ obfuscatedState * obfuscatedState);
   }

   /**
    * Runs value through a new Scrambler's mixIntC and then mixes that result with seed, so its
    * output also depends on what mixIntC returns.
    */
   public int mixWithHelper(int value) {
      // A new Scrambler is created on every call and not kept afterwards.
      Scrambler s = new Scrambler();
      int inner = s.mixIntC(value);
      int plainState = seed ^ inner;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_621_008;
      int obfuscatedState = reverseBytes ^ 0xBF53BD0;
      // The low two bits of a wrapped product choose the update; 0 and 1 have their own cases,
      // while 2 and 3 share the default.
      switch((obfuscatedState + plainState) * 655 & 3) {
         case 0:
            plainState = plainState * obfuscatedState - (plainState - inner);
            break;
         case 1:
            keyMask = 200_621_008 - ((seed | obfuscatedState) ^ obfuscatedState & 0x35D ^ plainState - inner);
            break;
         default:
            keyMask = ((plainState | plainState) ^ plainState & 0x1CD) + (Integer.reverse(obfuscatedState) ^ obfuscatedState);
      }
      int sum = plainState + (obfuscatedState + keyMask);
      Integer.highestOneBit(keyMask);
      for(int i = 0; i < 3; i++) {
         // Each of the three rounds subtracts an arithmetic shift of the third word by its own low
         // five bits.
         obfuscatedState -= obfuscatedState >> (obfuscatedState & 0x1F);
      }
      int tail = obfuscatedState >> (inner & 0x1F) ^ (obfuscatedState ^ seed) ^ ((keyMask | keyMask) ^ keyMask & 0x103) + (Integer.reverse(sum) ^ keyMask);
      // + binds before ^, so the result is sum ^ (keyMask rotated 20 plus tail).
      return sum ^ Integer.rotateLeft(keyMask, 20) + tail;
   }

   /**
    * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by one plus the
    * absolute third word, as scrambleDoubles does, so signs, zeros, NaN and infinities are kept.
    */
   public double[] transformDoubles(double[] data) {
      int plainState = this.seed;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_436;
      int obfuscatedState = reverseBytes ^ 0xBF53994;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      double[] out = new double[size2];
      for(int index = 0; index < size2; index++) {
         // Only the low 32 bits of the IEEE bit pattern steer the state.
         int state = (int)Double.doubleToLongBits(data[index]);
         int step = keyMask - (keyMask + keyMask) * 221;
         int spread;
         // The signed rotation is compared with 20: the first branch builds spread from
         // plainState, the second from the third word, step and the element bits.
         if(Integer.rotateLeft(obfuscatedState, state & 0x1F) < 20) {
            spread = plainState - (plainState + plainState);
            step = step - step ^ ((spread | obfuscatedState) ^ spread & 0x2AB);
         }
         else {
            spread = (obfuscatedState + step) * 307 ^ (state ^ step);
         }
         keyMask = step ^ obfuscatedState - obfuscatedState + Integer.rotateRight(obfuscatedState, step & 0x1F);
         plainState = spread - (obfuscatedState ^ keyMask);
         // The factor is 1..128 and the divisor at least 1; the double cast happens before
         // Math.abs, so no int overflow occurs.
         out[index] = data[index] * (((Integer.rotateLeft(keyMask, 17) ^ plainState ^ obfuscatedState) & 0x7F) + 1.0D)
               / (Math.abs((double)obfuscatedState) + 1.0D);
      }
      return out;
   }

   /**
    * Scales the first 32 doubles like transformDoubles, but only the low five bits of each
    * double's bit pattern enter the state, and the divisor is |keyMask| + 1.
    */
   public double[] scaleDoubles(double[] data) {
      int plainState = this.seed;
      int keyMask = Integer.reverseBytes(plainState) ^ 0xBF53C1E;
      int size2 = data == null ? 0 : Math.min(data.length, 32);
      double[] out = new double[size2];
      for(int index = 0; index < size2; index++) {
         // & 0x1F keeps bits 0..4 of the pattern, so 1.0, 2.0 and 0.5 all give 0.
         int mixVal = (int)Double.doubleToLongBits(data[index]) & 0x1F;
         keyMask -= (200_621_086 >>> mixVal) - (200_621_086 + plainState);
         int step = plainState - (Integer.rotateLeft(keyMask, plainState & 0x1F) ^ plainState << mixVal);
         Integer.rotateLeft(200_621_086, step & 0x1F);
         for(int j = 0; j < 2; j++) {
            step = Integer.reverse(200_621_086) ^ keyMask;
         }
         plainState = step + Integer.rotateRight(keyMask, mixVal);
         // The factor is ((bits & 0x7F) + 1.0), 1..128; keyMask is widened to double before
         // Math.abs, so the divisor is at least 1.
         out[index] = data[index] * (((Integer.rotateLeft(200_621_086, 20) + keyMask ^ plainState) & 0x7F) + 1.0D)
               / (Math.abs((double)keyMask) + 1.0D);
      }
      return out;
   }

   /**
    * Tallies the first 64 characters, read from last to first, into 3 bins with a weight of 1 to 4
    * each. The bin total for n characters lies between n and 4n, and a null text gives zeros.
    */
   public int[] tallyReversedChars(String text) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_417;
      int obfuscatedState = reverse ^ 0xBF53981;
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      int[] tally = new int[3];
      for(int i = 0; i < size2; i++) {
         char ch = safe.charAt(size2 - 1 - i);
         int mixed = plainState ^ this.seed * keyMask;
         int shift = ch & 0x1F;
         obfuscatedState -= (obfuscatedState >>> shift) - (keyMask ^ keyMask);
         // The low two bits choose the update: 0 and 1 have their own cases, 2 and 3 both take the
         // default.
         switch((mixed ^ keyMask) & 3) {
            case 0:
               obfuscatedState += ch + keyMask;
               break;
            case 1:
               mixed -= Integer.rotateRight(mixed, obfuscatedState & 0x1F) ^ mixed + keyMask;
               break;
            default:
               keyMask -= Integer.lowestOneBit(ch) ^ keyMask;
         }
         keyMask = keyMask * mixed - (obfuscatedState >> (this.seed & 0x1F));
         // Four rounds, j from 4 down to 1; the first branch needs seed's highest set bit xor the
         // third word to equal j exactly.
         for(int j = 4; j > 0; j--) {
            if((Integer.highestOneBit(this.seed) ^ obfuscatedState) == j) {
               obfuscatedState = Integer.rotateLeft(keyMask, shift) ^ mixed * keyMask;
            }
            else {
               obfuscatedState = (obfuscatedState & 0x226 ^ (obfuscatedState | j)) + (Integer.reverse(keyMask) ^ keyMask);
            }
         }
         plainState = mixed + (this.seed ^ keyMask);
         // Clearing the sign bit then % 3 gives a bin in 0..2, for example 10 goes to bin 1.
         tally[((Integer.rotateLeft(keyMask, 22) - obfuscatedState ^ plainState) & 0x7FFFFFFF) % 3] += (obfuscatedState & 3) + 1;
      }
      return tally;
   }

   /**
    * Tallies the first 64 characters, in forward order, into 5 bins with a weight of 1 to 4 each;
    * a null text gives all zeros.
    */
   public int[] tallyChars(String text) {
      int plainState = this.seed;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_866;
      int obfuscatedState = reverseBytes ^ 0xBF53B42;
      String safe = text == null ? "" : text;
      int size2 = Math.min(safe.length(), 64);
      int[] tally = new int[5];
      for(int i = 0; i < size2; i++) {
         char ch = safe.charAt(i);
         // & binds before ^, so the selector is ((keyMask | third word) ^ (keyMask & 0x6C)) & 3.
         switch(((keyMask | obfuscatedState) ^ keyMask & 0x6C) & 3) {
            case 0:
               plainState ^= obfuscatedState + keyMask - obfuscatedState * keyMask;
               break;
            case 1:
               obfuscatedState = (plainState | ch) ^ plainState & 0x19B ^ ((this.seed | keyMask) ^ keyMask & 0x1DB);
               break;
            case 2:
               keyMask ^= plainState ^ plainState;
               break;
            default:
               obfuscatedState -= obfuscatedState + obfuscatedState ^ Integer.rotateRight(keyMask, ch & 0x1F);
         }
         int seedValue = this.seed;
         int shifted = obfuscatedState ^ (plainState << (seedValue & 0x1F) ^ plainState >>> (plainState & 0x1F));
         int mixed = shifted ^ seedValue + shifted;
         // The first branch runs unless plainState xor keyMask is exactly 14.
         if((plainState ^ keyMask) != 14) {
            int step = keyMask + (keyMask - keyMask - (ch + plainState));
            keyMask = step + (Integer.reverseBytes(step) ^ plainState);
         }
         else {
            keyMask ^= Integer.reverseBytes(keyMask) ^ plainState;
         }
         obfuscatedState = mixed ^ Integer.rotateRight(plainState, this.seed & 0x1F) + (this.seed ^ mixed);
         // The bin is 0..4 after clearing the sign bit, and the weight (third word & 3) + 1 is
         // 1..4.
         tally[((Integer.rotateLeft(keyMask, 25) - obfuscatedState ^ plainState) & 0x7FFFFFFF) % 5] += (obfuscatedState & 3) + 1;
      }
      return tally;
   }

   /**
    * Returns count packed longs, with count clamped to 0..64. plainState stays at seed ^ count the
    * whole time, so entries differ through keyMask, the third word and the index i.
    */
   public List<Long> listSeeds(int count) {
      int plainState = seed ^ count;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_399;
      int obfuscatedState = reverseBytes ^ 0xBF5396F;
      List<Long> seedsOut = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));
      for(int i = 0; i < n; i++) {
         for(int j = 2; j >= 0; j--) {
            // Three rounds, j from 2 down to 0. i enters through a rotation by i & 0x1F, so
            // indices 0 and 32 rotate plainState alike.
            if(Integer.rotateLeft(obfuscatedState, keyMask & 0x1F) >= j) {
               keyMask ^= Integer.rotateLeft(plainState, i & 0x1F) ^ Integer.rotateLeft(keyMask, obfuscatedState & 0x1F);
            }
            else {
               obfuscatedState += seed * obfuscatedState;
            }
         }
         int scaled = (seed + keyMask) * 753;
         if((Integer.reverseBytes(plainState) ^ plainState) < keyMask) {
            keyMask = seed ^ keyMask ^ Integer.rotateRight(plainState, keyMask & 0x1F) ^ keyMask;
         }
         else {
            keyMask = scaled + keyMask + (scaled ^ keyMask);
         }
         // The third word is derived from keyMask alone, so each entry's high half depends on
         // keyMask and the fixed plainState.
         obfuscatedState = (Integer.reverse(keyMask) ^ keyMask) - (keyMask + keyMask) * 857;
         seedsOut.add(Long.valueOf((long) (Integer.rotateLeft(keyMask, 8) + obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL));
      }
      return seedsOut;
   }

   /**
    * Follows the same scheme as gcdMix: add 1 to 256 from the mix to |left| and |right|, take
    * their gcd, and xor it with mix words.
    */
   public long gcdCombine(int left, int right) {
      int mixed = left ^ right ^ seed;
      int folded = Integer.reverse(mixed) ^ 0xBF53A2A;
      for(int i = 0; i < 3; i++) {
         // Three rounds; the first branch runs only when folded xor mixed equals the round number
         // exactly.
         if((folded ^ mixed) == i) {
            mixed ^= (seed + mixed) * 799;
         }
         else {
            folded += seed + mixed - (200_620_586 + folded) * 127;
         }
      }
      int offset = folded + (200_620_586 - left - 200_620_586 * mixed);
      int spread = mixed + left ^ (Integer.bitCount(seed) ^ mixed) ^ (seed ^ offset);
      int masked = spread - ((offset | spread) ^ offset & 0x2C5);
      int tail = masked ^ ((mixed | masked) ^ mixed & 0x34 ^ mixed >>> (offset & 0x1F));
      // Both operands are at least 1, so the remainder loop below never divides by zero.
      long aLong = Math.abs((long)left) + (mixed & 0xFF) + 1L;
      long bLong = Math.abs((long)right) + (tail & 0xFF) + 1L;
      // Euclid's algorithm
      while(bLong != 0L) {
         long t = bLong;
         bLong = aLong % bLong;
         aLong = t;
      }
      // + binds before ^, so the result is gcd ^ (mixed ^ (tail rotated 2 plus offset)), with the
      // int sign-extended to long.
      return aLong ^ (mixed ^ Integer.rotateLeft(tail, 2) + offset);
   }

   /**
    * Maps value to another int as a pure function of value and seed. One branch chosen by a
    * wrapped product comes first, then three folding rounds.
    */
   public int mixValue(int value) {
      int plainState = seed ^ value;
      int reverseBytes = Integer.reverseBytes(plainState);
      int keyMask = 200_620_768;
      int obfuscatedState = reverseBytes ^ 0xBF53AE0;
      // The wrapped product is compared with the third word: one branch changes plainState and the
      // third word, the other only keyMask.
      if((200_620_768 + value) * 609 <= obfuscatedState) {
         plainState = plainState - 200_620_768 ^ ((obfuscatedState | 0xBF53AE0) ^ obfuscatedState & 0x3A9);
         obfuscatedState -= Integer.reverse(seed) ^ 0xBF53AE0;
      }
      else {
         keyMask = 200_620_768 + (200_620_768 + plainState - Integer.rotateLeft(200_620_768, seed & 0x1F));
      }
      int combined = obfuscatedState ^ plainState;
      int spread = keyMask ^ (Integer.rotateRight(keyMask, keyMask & 0x1F) ^ combined * value);
      int tail = plainState - spread ^ (spread + plainState) * 985;
      // Rounds run with extra at 3, 2, 1, xoring that many multiples of tail into combined after
      // rotating it into plainState.
      for(int extra = 3; extra > 0; extra--) {
         plainState ^= Integer.rotateRight(combined, plainState & 0x1F);
         combined ^= tail * extra;
      }
      // Rotating left by 31 equals rotating right by 1; the xor with plainState is applied last.
      return Integer.rotateLeft(tail, 31) - (combined - (tail * value - (value + plainState) * 513)) ^ plainState;
   }

   /**
    * Digests up to 16 rows of up to 16 cells, reading each row backwards as digestMatrix does and
    * skipping null rows, into one packed long.
    */
   public long digestNested2(int[][] grid) {
      int plainState = this.seed;
      int reverse = Integer.reverse(plainState);
      int keyMask = 200_620_526;
      int obfuscatedState = reverse ^ 0xBF539EE;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for(int i = 0; i < rows; i++) {
         int[] row = grid[i];
         if(row != null) {
            int cols = Math.min(row.length, 16);
            for(int j = 0; j < cols; j++) {
               int c = grid[i][cols - 1 - j];
               int mixed = obfuscatedState ^ (Integer.highestOneBit(this.seed) ^ obfuscatedState) - ((plainState | c) ^ plainState & 0x3C9);
               for(int k = 0; k >= 0; k--) {
                  if((keyMask ^ k) >= 12) {
                     keyMask += keyMask * c;
                  }
                  else {
                     plainState += plainState << (keyMask & 0x1F);
                  }
               }
               for(int k = 0; k < 2; k++) {
                  // Two rounds compare a wrapped product with 31: the first branch changes
                  // keyMask, the second changes mixed.
                  if((plainState + keyMask) * 669 <= 31) {
                     keyMask -= Integer.reverseBytes(plainState) ^ mixed;
                  }
                  else {
                     mixed -= mixed - keyMask + (Integer.reverseBytes(keyMask) ^ mixed);
                  }
               }
               obfuscatedState = mixed ^ plainState - plainState;
               int seedValue = this.seed;
               // seed is added to plainState before the xor with (keyMask ^ seed), and the old
               // plainState is then added once more.
               plainState = (seedValue + plainState ^ (keyMask ^ seedValue)) + plainState;
            }
         }
      }
      // High half is keyMask rotated 24 minus the third word, xor plainState; the low half is
      // keyMask.
      return (long) (Integer.rotateLeft(keyMask, 24) - obfuscatedState ^ plainState) << 32 ^ keyMask & 0xFFFFFFFFL;
   }
}
