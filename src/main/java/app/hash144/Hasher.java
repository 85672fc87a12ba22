/*
 * Runs deterministic mixing routines that turn strings, int, long, double and byte arrays, int
 * pairs, int matrices and string maps into hashes, packed longs, printable encodings, splits,
 * sorted arrays, histograms and bucket maps. Each method seeds its own accumulator, key and mix
 * words from the public state field and per-method constants. It then chains those words through
 * the input, so an element's effect depends on everything processed before it. No method writes
 * state, so calls may come in any order and repeat with the same result until a caller assigns
 * state. Inputs are capped first: strings to 64 chars, arrays to 32 elements and matrices to 16 by
 * 16. Null inputs act like empty ones.
 */
package app.hash144;

import app.hash78.ChecksumHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method works only on locals and returns a new value, array, list or map; no method writes
 * into its arguments.
 */
public final class Hasher {
    /**
     * Read by every method as the seed for its starting words, and never assigned by them, so
     * changing it shifts every result.
     */
    public int state = 730041;
    public final long salt;

    /**
     * Only sets salt; state keeps its field initializer.
     */
    public Hasher() {
        salt = 764751419L;
    }

    // Splits the first 64 chars into chunks at positions chosen by the mixer
    public List<String> splitChunks(String s) {
        // mix starts at state itself and key at state's bit-reversal XOR a constant, so a new
        // state moves every cut point.
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764752288;
        int key = reverse ^ 0x2d9531a0;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are read, front to back; a null string was replaced by an empty
        // one above and yields an empty list.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            // acc's low five bits set the rotation, and the low two bits of the rotated key pick
            // the update: 0 folds acc, 1 rekeys from rotated mix, 2 and 3 subtract from acc.
            int shift = acc & 0x1f;
            int branch = Integer.rotateLeft(key, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (mix >> shift) + (Integer.lowestOneBit(this.state) ^ mix);
                } else {
                    key ^= Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                acc ^= (key | acc) ^ key & 0x13b;
            }
            int step = acc ^ (acc + acc) * 515;
            // Four rounds of step += key ^ step spread key through step before it is folded back
            // into acc.
            for (int round = 0; round < 4; round++) {
                step += key ^ step;
            }
            int folded = step ^ (mix + mix) * 489;
            acc = folded ^ folded >>> (folded & 0x1f);
            int next = mix ^ Integer.rotateLeft(key, mix & 0x1f) + (mix - acc);
            mix = next - ((Integer.bitCount(next) ^ key) - (key + acc) * 69);
            // The char is appended before the cut test, so no chunk is empty; a cut falls where
            // bit 2 of the mixed value is clear, and the parts joined in order equal the capped
            // prefix.
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) + key ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the chars after the last cut; without this they would be dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // Hashes the first 64 chars, read backwards, with a seed
    public int hashWithSeed(String s, int seed) {
        // The seed is folded into key together with state, so the same string gives different
        // hashes for different seeds.
        int key = seed ^ this.state;
        int reverse = Integer.reverse(key);
        int acc = 764751926;
        int mix = reverse ^ 0x2d953036;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            // Reads from the end: for "abc" the loop sees c, then b, then a.
            char ch = s.charAt(len - 1 - pos);
            int current = this.state;
            int step = acc + (key * acc ^ (mix ^ current));
            mix ^= mix + key - (key >>> (step & 0x1f));
            int blended = step & 0x35b ^ (step | ch) ^ current + mix;
            // Taken only when key squared, with int overflow, equals mix; this path also rebuilds
            // mix from its own square.
            if (key * key == mix) {
                acc = blended ^ (Integer.lowestOneBit(mix) ^ key) - blended * key;
                mix = mix * mix + mix * this.state;
            } else {
                acc = blended + (key >>> (ch & 0x1f) ^ key - mix);
            }
        }
        // Minus binds before XOR, so this is (rotateLeft(acc, 11) - mix) ^ key; an empty string
        // skips the loop and returns a value from seed and state alone.
        return Integer.rotateLeft(acc, 11) - mix ^ key;
    }

    /**
     * Combines two ints with no loop: key is first ^ second ^ state, and first also feeds acc and
     * the else branch, while second enters only through key.
     */
    public int mixInts(int first, int second) {
        int key = second ^ first ^ state;
        int mix = Integer.reverseBytes(key) ^ 0x2d953028;
        int acc = 764751912 - ((0x2d953028 | key) ^ ((key | first) ^ key & 0x124));
        int low = mix - Integer.rotateRight(key, mix & 0x1f);
        int high = acc + ((low | acc) ^ low & 0x24);
        // The masked comparison decides which half gets a second mixing step: high when the value
        // is at most key, low otherwise.
        if (((key | low) ^ key & 9) <= key) {
            int rotated = high - Integer.rotateLeft(high, state & 0x1f);
            high = rotated + ((rotated | key) ^ rotated & 0x217);
        } else {
            low = (low ^ Integer.lowestOneBit(low)) + (first ^ key);
        }
        int result = low + (Integer.rotateRight(key, key & 0x1f) - (high ^ low));
        // Addition binds before XOR, so result + high is summed first and then XORed with the
        // other terms.
        return Integer.bitCount(key) ^ result ^ result + high ^ Integer.rotateLeft(high, 28) ^ result;
    }

    public int digestWithSeed(String s, int seed) {
        // seed and state together form key; mix starts from its byte-reversal and stays fixed,
        // while key changes every round.
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 764751536;
        int mix = reverseBytes ^ 0x2d952eb0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // One round runs per char of the capped string, taken from the end toward the start.
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            for (int round = 0; round < 4; round++) {
                Integer.highestOneBit(mix);
            }
            int[] lanes = {Integer.rotateLeft(mix, ch & 0x1f), (ch + key) * 229};
            for (int lane = 0; lane < 2; lane++) {
                int value = lanes[lane];
            }
            int step = mix + mix - ((state | key) ^ key & 0xb8);
            // key is updated from step and mix each round, so each round starts from the previous
            // round's key.
            key -= (Integer.lowestOneBit(step) ^ mix) + Integer.rotateLeft(mix, mix & 0x1f);
            int rotated = Integer.rotateLeft(step, key & 0x1f) - (step + mix);
            // acc is rebuilt here from rotated and state, not added to its earlier value.
            acc = rotated - (Integer.rotateRight(rotated, state & 0x1f) - (Integer.bitCount(state) ^ rotated));
        }
        // Returns (rotateLeft(acc, 4) + mix) ^ key; an empty string leaves acc at its start
        // constant.
        return Integer.rotateLeft(acc, 4) + mix ^ key;
    }

    // string -> printable string
    public String transformText(String s) {
        // Each char updates the three words and emits one output char, so output length equals the
        // capped input length.
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764752026;
        int key = reverseBytes ^ 0x2d95309a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reading from the end means the first output char belongs to the last input char.
            char ch = s.charAt(len - 1 - pos);
            int step = (key & 0x38a ^ (key | mix)) - (acc + mix);
            // When the test passes, mix is scaled by step and the char plays no part in this
            // round; otherwise the char is folded into step.
            if ((Integer.reverseBytes(this.state) ^ acc) > 27) {
                mix -= mix * step;
            } else {
                step += (acc + ch) * 705 - (acc ^ ch);
            }
            int current = this.state;
            key = step * current;
            acc = Integer.rotateRight(key, current & 0x1f);
            mix -= (mix | key) ^ mix & 0xa0 ^ (this.state + key) * 775;
            // Masking to six bits and adding 32 keeps every output char between 32 (space) and 95
            // (underscore).
            sb.append((char) (((Integer.rotateLeft(acc, 24) + key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixWithHelper(int value) {
        // A new ChecksumHasher is made on each call rather than kept in a field, and its result is
        // XORed with state to form key.
        int helper = new ChecksumHasher().mixTwo(value);
        int key = this.state ^ helper;
        int bitCount = Integer.bitCount(key);
        int acc = 764751689;
        int mix = bitCount ^ 0x2d952f49;
        int base = (helper | mix) ^ mix & 0x40 ^ mix;
        for (int round = 0; round < 4; round++) {
            // On round 0 the product is 0, so the XOR branch runs only for positive key; otherwise
            // key -= key - base leaves key equal to base, as for key = -5.
            if (key * round < key) {
                key ^= 0x2d952f49 ^ base;
            } else {
                key -= key - base;
            }
        }
        // Two rounds subtract key shifted by state's low five bits from acc, then fold acc onto
        // its own shifted copy.
        for (int round = 0; round < 2; round++) {
            int current = this.state;
            int shifted = acc - (key >>> (current & 0x1f));
            acc = shifted ^ shifted >>> (current & 0x1f);
        }
        int offset = base - Integer.rotateRight(key, base & 0x1f);
        // Returns key ^ (rotateLeft(((offset * offset - shifted key) ^ acc), 1) - offset), since
        // subtraction binds before XOR.
        return key ^ Integer.rotateLeft(offset * offset - (key >>> (offset & 0x1f)) ^ acc, 1) - offset;
    }

    // ints -> longs
    public List<Long> generateLongs(int count) {
        // key mixes in the raw count while the loop length is clamped below, so count 100 runs 64
        // iterations but starts from a different key than count 64.
        int key = state ^ count;
        int bitCount = Integer.bitCount(key);
        int acc = 764752167;
        int mix = bitCount ^ 0x2d953127;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a negative count gives an empty list, and anything above 64 gives 64
        // entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int step = mix - ((key ^ key) + ((mix | key) ^ mix & 0x2b8));
            int delta = step - step - (acc ^ Integer.lowestOneBit(state));
            Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                step += state ^ delta ^ (step ^ step);
            }
            acc = delta - (delta * delta + (key + step) * 523);
            mix = step + step ^ state + key;
            // Packs two ints into one long: the first, shifted by 32, fills the high half, and acc
            // masked to unsigned 32 bits fills the low half, so each entry's low word equals acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same index; the result has length
     * min(values.length, 32) and is empty for null.
     */
    public int[] transformValues(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 764752107;
        int key = reverseBytes ^ 0x2d9530eb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = (key + key) * 135;
            // Two bits of step, at a position set by acc's low five bits, select how acc is
            // updated.
            int branch = step >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (acc >>> (step & 0x1f)) - (Integer.bitCount(state) ^ step);
                        } else {
                            acc = step ^ Integer.reverseBytes(value);
                        }
                    }
                } else {
                    acc += (Integer.lowestOneBit(value) ^ step) + key * acc;
                }
            } else {
                acc += Integer.rotateLeft(key, state & 0x1f);
            }
            acc -= (step | step) ^ step & 0x8e;
            // key is rebuilt from acc for every element and step comes from key, so each output
            // depends on all earlier elements.
            key = (acc >> (step & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
            // Addition binds before XOR: the slot gets (rotateLeft(acc, 31) + key) ^ step.
            out[i] = Integer.rotateLeft(acc, 31) + key ^ step;
        }
        return out;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int findMatch(int[] values, int target) {
        // target seeds key along with state, so it shapes the mixed values as well as being the
        // value they are compared with.
        int key = state ^ target;
        int mix = Integer.reverseBytes(key) ^ 0x2d952ee7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // The scan goes on after a hit and a later match overwrites found, so the last matching
        // index wins; -1 stays for null, empty or no match.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = key - (Integer.reverse(mix) ^ mix);
            // value enters only here, as a shift count from its low five bits, so inputs alike in
            // those bits move mix the same way.
            mix += (mix >>> (value & 0x1f)) - step * step;
            key = step ^ (mix + 764751591) * 233 - ((mix | 0x2d952ee7) ^ mix & 0x257);
            for (int round = 0; round < 4; round++) {
                key += (0x2d952ee7 ^ key) - Integer.rotateRight(764751591, key & 0x1f);
                mix -= key + 764751591 + Integer.rotateLeft(key, mix & 0x1f);
            }
            // key and mix carry over from earlier elements, so whether index i matches depends on
            // the values before it too.
            if ((Integer.rotateLeft(764751591, 12) + mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    // transform, then selection sort
    public int[] sortTransformed(int[] values, boolean descending) {
        int reverse = Integer.reverse(this.state);
        int acc = 764752258;
        int key = reverse ^ 0x2d953182;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        // First pass fills out with mixed values; the input array is only read.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int current = this.state;
            int square = acc * acc;
            int step = acc + ((key | square) ^ key & 0x332);
            key += key + square ^ square * current;
            if (current * key > step) {
                Integer.reverse(value);
                acc = key >> (square & 0x1f);
            } else {
                acc = step ^ step + key;
            }
            // Each slot gets (rotateLeft(acc, 13) - key) ^ square; key and acc carry into the next
            // element.
            out[i] = Integer.rotateLeft(acc, 13) - key ^ square;
        }
        // Selection sort on the mixed values: each pass finds the smallest of out[i..], or the
        // largest when descending, and swaps it into slot i. For [5, 2, 9] ascending, pass 0 picks
        // 2 and gives [2, 5, 9]. Strict comparison keeps the first of equal values as best, and
        // with at most 32 slots the quadratic cost stays small.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // matrix -> long
    public long hashMatrix(int[][] matrix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764751482;
        int key = reverseBytes ^ 0x2d952e7a;
        // At most 16 rows and 16 columns per row are read; rows may differ in length, and null
        // rows are skipped without touching the running words.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // Each row is read right to left: with width 3, c = 0, 1, 2 reads columns 2,
                    // 1, 0.
                    int value = matrix[r][width - 1 - c];
                    int current = this.state;
                    int step = (key ^ key * current) + acc * value;
                    // Taken only when mix rotated by state's low bits equals acc; otherwise acc is
                    // reduced by a multiple of mix.
                    if (Integer.rotateLeft(mix, current & 0x1f) == acc) {
                        mix = Integer.rotateLeft(acc, step & 0x1f) ^ (step ^ value);
                        step ^= Integer.rotateRight(step, value & 0x1f) - (step >>> (this.state & 0x1f));
                    } else {
                        acc -= (mix + mix) * 249;
                    }
                    key = step ^ mix + step - mix * mix;
                    mix = (mix + acc) * 637;
                    acc -= (value + key) * 627 + Integer.rotateRight(acc, this.state & 0x1f);
                    // Three rounds fold state into key by repeated multiply and XOR before the
                    // next cell.
                    for (int round = 0; round < 3; round++) {
                        key ^= (this.state + key) * 275;
                    }
                }
            }
        }
        // High half is (rotateLeft(acc, 20) - key) ^ mix and low half is acc as unsigned 32 bits;
        // a null or empty matrix returns the packing of the start words.
        return (long) (Integer.rotateLeft(acc, 20) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // string -> string (printable)
    public String encodeText(String s) {
        // mix starts at state and key at state's bit count XOR a constant; each char yields one
        // output char, last input char first.
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 764752010;
        int key = bitCount ^ 0x2d95308a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int step = mix - (this.state + mix) * 185;
            for (int round = 0; round < 1; round++) {
                // step becomes acc times the char code, the only place the char enters a round.
                step = acc * ch;
                key += (this.state ^ acc) + (key + acc);
            }
            int folded = step ^ (Integer.reverse(key) ^ step);
            int shift = key & 0x1f;
            int spread = folded ^ Integer.rotateRight(folded, shift) + Integer.rotateLeft(folded, shift);
            acc ^= spread - key;
            // Four rounds count down from 4 to 1; each either remixes acc or folds spread and the
            // round number into key, depending on acc XOR state's lowest bit compared with 11.
            for (int round = 4; round > 0; round--) {
                if ((Integer.lowestOneBit(this.state) ^ acc) < 11) {
                    acc ^= (this.state + acc) * 597 ^ Integer.rotateLeft(acc, key & 0x1f);
                } else {
                    key ^= (spread | spread) ^ spread & 0x221 ^ (spread + round) * 985;
                }
            }
            mix = spread + (acc + spread + spread * spread);
            // The same six-bit mask plus 32 keeps output chars within 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 17) - key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // string split (up to 64 chars, read backwards)
    public String[] splitWords(String s) {
        // Cuts as splitChunks does but walks the string from its end, so every part holds chars in
        // reverse order.
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764751913;
        int key = reverse ^ 0x2d953029;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int rotated = mix ^ Integer.rotateRight(acc, mix & 0x1f);
            int step;
            if (((acc | key) ^ acc & 0x191) <= 19) {
                step = rotated + (Integer.reverse(key) ^ rotated);
                acc -= step >>> (this.state & 0x1f);
            } else {
                step = rotated - (acc + rotated - rotated * ch);
            }
            int shifted = key ^ acc >> (acc & 0x1f);
            mix = step - ((Integer.reverseBytes(ch) ^ acc) + ((acc | ch) ^ acc & 0x378));
            key = shifted - (this.state ^ shifted);
            sb.append(ch);
            // A cut needs the three low bits of the mixed value clear. For "abc" the loop sees c,
            // b, a; if a cut falls after b, the result is ["cb", "a"].
            if (((Integer.rotateLeft(acc, 1) + key ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns an array, so an empty or null input gives a zero-length array rather than a
        // list.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the string front to back, so output char i belongs to input char i.
     */
    public String encodeForward(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764751961;
        int key = reverse ^ 0x2d953059;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            // Two bits of mix, at a position set by key's low five bits, select the update; the
            // char reaches the words in every round through the lines after this branch.
            int branch = mix >> (key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += Integer.reverse(mix) ^ mix;
                } else {
                    key ^= (acc | key) ^ acc & 0x62;
                }
            } else {
                mix ^= mix - ch ^ ((key | ch) ^ key & 0x1b4);
            }
            int step = acc - ((key + mix) * 391 ^ ((key | key) ^ key & 0xfe));
            mix -= ((mix | mix) ^ mix & 0x238) + (ch ^ mix);
            acc = step + ((step + key) * 637 - ((key | ch) ^ key & 0x248)) - (mix + key);
            // Output char again lies within 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 21) + key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // token splitter limited (<=64)
    public String[] splitTokens(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764751616;
        int key = reverseBytes ^ 0x2d952f00;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads front to back, so parts keep input order and join back to the capped prefix.
            char ch = s.charAt(pos);
            int step = key + (mix - mix);
            // A fresh three-slot array per char; each slot, multiplied by step, is XORed into acc
            // in turn.
            int[] channels = new int[3];
            int shift = acc & 0x1f;
            acc += Integer.rotateLeft(mix, shift) + Integer.rotateRight(mix, shift);
            channels[0] = this.state * mix;
            channels[1] = acc + mix;
            channels[2] = acc * mix;
            for (int c = 0; c < 3; c++) {
                acc ^= channels[c] * step;
            }
            // Two rounds re-derive step from acc and mix before it becomes the next key.
            for (int round = 0; round < 2; round++) {
                int next = step - (((acc | mix) ^ acc & 0x32c) - mix * mix);
                step = next + (Integer.reverseBytes(this.state) ^ mix ^ mix * next);
            }
            key = step - (step >> (step & 0x1f));
            sb.append(ch);
            // Cut when the three low bits of rotateLeft(acc, 29) ^ mix ^ key are all zero.
            if (((Integer.rotateLeft(acc, 29) ^ mix ^ key) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // transform, then insertion sort
    public int[] sortInsertion(int[] values, boolean descending) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764751707;
        int key = reverse ^ 0x2d952f5b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        // Transform pass: each slot depends on its input and, through the chained words, on all
        // earlier inputs.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = mix & 0x1f;
            // The branch comes from acc rotated by mix's low five bits; case 3 folds the value
            // into mix before the shared steps below.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += Integer.rotateRight(mix, shift) + (this.state + mix) * 565;
                        } else {
                            mix = key * value ^ Integer.rotateLeft(acc, key & 0x1f);
                        }
                    } else {
                        key += acc - this.state + (key - key);
                    }
                } else {
                    acc ^= acc * acc;
                }
            } else {
                key -= this.state;
            }
            int step = acc + (mix ^ value);
            int spread = mix + (Integer.rotateRight(mix, step & 0x1f) ^ (this.state + step) * 989);
            mix = spread + (spread * value - value * step);
            acc = step ^ (key + step ^ key * step);
            out[i] = Integer.rotateLeft(acc, 16) - key ^ mix;
        }
        // Insertion sort: each out[i] is lifted out, earlier entries that are larger (smaller when
        // descending) shift one slot right, and it drops into the gap. For [5, 2, 9] ascending, i
        // = 1 shifts 5 right and writes 2 at 0, then 9 stays. Equal values never pass each other.
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j stops one before the insertion slot, at -1 when current belongs at the front.
            out[j + 1] = current;
        }
        return out;
    }

    // transform, then selection sort
    public int[] sortSelectionCopy(int[] values, boolean descending) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764752218;
        int key = reverseBytes ^ 0x2d95315a;
        // The result holds mixed values, not the inputs, and carries no indexes back to the
        // original positions.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int delta = this.state ^ mix;
            int shift = key & 0x1f;
            int step = mix + (delta - Integer.rotateRight(acc, shift));
            // value enters only through acc here, and acc then shapes mix and the next element.
            acc += value * acc - (this.state + key) * 61;
            mix = step - (Integer.lowestOneBit(acc) ^ key);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateLeft(key, shift);
            }
            out[i] = Integer.rotateLeft(acc, 20) + key ^ mix;
        }
        // Same selection sort as in sortTransformed, in the direction set by descending.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public String scrambleText(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764751572;
        int key = reverse ^ 0x2d952ed4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads from the end; each char yields one output char, so output length matches the
            // capped input.
            char ch = s.charAt(len - 1 - pos);
            int current = this.state;
            int step = key ^ (acc + current) * 689;
            mix ^= step * mix - ((current | acc) ^ acc & 0x13e);
            // round runs 1 then 0: Integer.reverse(1) sets only the sign bit and reverse(0) is 0,
            // so the second round subtracts step alone.
            for (int round = 1; round >= 0; round--) {
                step ^= (step + acc) * 203 ^ ((mix | acc) ^ mix & 0x3ab);
                acc -= Integer.reverse(round) ^ step;
            }
            int spread = step ^ mix * acc;
            // The char is read only in the first branch, as a shift count from its low five bits.
            if (((mix | spread) ^ mix & 0x331) > acc) {
                spread -= acc >> (this.state & 0x1f);
                acc ^= acc >>> (ch & 0x1f) ^ ((spread | spread) ^ spread & 0x109);
            } else {
                acc -= ((mix | mix) ^ mix & 0xde) - (spread ^ acc);
            }
            key = (spread ^ spread) + (this.state ^ mix);
            // Output char lies within 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 18) - key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int findIndex(int[] values, int target) {
        int key = state ^ target;
        int reverse = Integer.reverse(key);
        int acc = 764751931;
        int mix = reverse ^ 0x2d95303b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // Scans every element and keeps the last hit, using its own chain of words.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            acc ^= mix >>> (acc & 0x1f);
            int step = key ^ mix * acc;
            int bits = Integer.bitCount(mix) ^ acc;
            int rotated = Integer.rotateRight(acc, mix & 0x1f) ^ bits;
            key = step + (acc + step) * 567;
            mix = rotated - (rotated + key) * 713;
            // Two rounds, round = 2 then 1; when state + mix exceeds key, mix is reset to key ^
            // value, the only place value enters.
            for (int round = 2; round > 0; round--) {
                if (state + mix > key) {
                    mix = key ^ value;
                } else {
                    mix -= (mix ^ acc) - (key ^ round);
                }
            }
            // The value (rotateLeft(acc, 29) - mix) ^ key is compared with the raw target.
            if ((Integer.rotateLeft(acc, 29) - mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    // hash long array (read backwards)
    public long hashLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764751918;
        int key = reverseBytes ^ 0x2d95302e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Reads from the last element toward the first.
            long value = values[count - 1 - i];
            // Folds the long into an int by XORing its high and low 32 bits: 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int product = mix * key;
            // The low two bits of mix * key choose which word is updated.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (key | key) ^ key & 0x163;
                    } else {
                        mix = product - ((acc | acc) ^ acc & 0x186);
                    }
                } else {
                    key += key - mix + ((key | key) ^ key & 0xae);
                }
            } else {
                mix = key + acc;
            }
            int step = mix - (acc - folded);
            Integer.rotateRight(acc, key & 0x1f);
            acc = (((key | key) ^ key & 0x3b1) + key) * 263 + (Integer.reverse(this.state) ^ step);
            mix = step ^ (step + step) * 873 + ((key | step) ^ key & 0x7c);
        }
        // High half is rotateLeft(acc, 23) ^ mix ^ key and low half is acc; a null or empty array
        // returns a value from state alone.
        return (long) (Integer.rotateLeft(acc, 23) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills one slot per capped input position from the chained words after they advance one step.
     */
    public int[] spreadValues(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764752169;
        int key = reverseBytes ^ 0x2d953129;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int round = 0; round < 2; round++) {
                mix += mix + key ^ Integer.rotateRight(acc, key & 0x1f);
                key -= (mix | key) ^ mix & 0x1e4;
            }
            // acc takes in a copy of itself shifted left by 9, and the XOR then flips bit 9.
            int shifted = acc << 9;
            acc = (acc | shifted) ^ 0x200;
            key -= key + acc;
            mix = (Integer.lowestOneBit(acc) ^ shifted) - (shifted | key);
            // Subtraction binds before XOR: (rotateLeft(acc, 17) - key) ^ mix.
            out[i] = Integer.rotateLeft(acc, 17) - key ^ mix;
        }
        return out;
    }

    public String[] splitSegments(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764751467;
        int key = reverseBytes ^ 0x2d952e6b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Walks from the end, so each part holds chars in reverse order.
            char ch = s.charAt(len - 1 - pos);
            int sum = key + ch;
            int step = mix - (sum ^ sum * 633);
            int spread = step - ((acc << (acc & 0x1f)) + (key - step));
            key -= Integer.rotateRight(spread, ch & 0x1f);
            int current = this.state;
            // Compares spread - state with key: at most key rebuilds key, otherwise acc absorbs
            // spread and the char.
            if (spread - current <= key) {
                int next = key - (acc + key - (Integer.bitCount(spread) ^ key));
                key = next ^ (next ^ ch);
            } else {
                acc += (spread + ch) * 239 - (spread - current);
            }
            int latest = this.state;
            mix = spread + spread * latest;
            acc += acc - latest;
            sb.append(ch);
            // The cut test masks bits 0 and 2 (mask 5), so both must be clear.
            if (((Integer.rotateLeft(acc, 13) + key ^ mix) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns an array; an empty or null input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    public String foldText(String s) {
        // Only key carries from char to char; there are no separate acc or mix words here.
        int key = Integer.reverse(state) ^ 0x2d952f69;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int step = key * ch ^ (state ^ key);
            // Clears the highest set bit of step: step = 12 (binary 1100) gives 8 ^ 12 = 4; for a
            // negative step the sign bit is cleared.
            int masked = Integer.highestOneBit(step) ^ step;
            // The constant shifted left by the char's low five bits feeds the next key.
            key = masked - step + (764751721 << (ch & 0x1f));
            // Output char lies within 32..95.
            sb.append((char) (((Integer.rotateLeft(764751721, 14) ^ masked ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<String> splitPieces(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764752382;
        int key = reverseBytes ^ 0x2d9531fe;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads front to back, so the returned list keeps input order.
            char ch = s.charAt(pos);
            key -= Integer.rotateLeft(acc, ch & 0x1f);
            acc += Integer.rotateLeft(key, this.state & 0x1f);
            int step = mix + (Integer.bitCount(this.state) ^ acc);
            // Arithmetic shift of acc by state's low five bits; the first branch runs only when
            // the shifted value exceeds 1.
            if (acc >> (this.state & 0x1f) > 1) {
                key -= (acc + step) * 351;
            } else {
                acc ^= acc - step;
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds subtract from acc; the first form applies only when key rotated by
                // acc's low bits equals exactly 24.
                acc -= Integer.rotateRight(key, acc & 0x1f) == 24 ? (key | step) ^ key & 0xb7 : (step + step) * 381;
            }
            mix = step - ((acc << (this.state & 0x1f)) + (acc ^ step));
            sb.append(ch);
            // Cut when bits 1 and 2 (mask 6) of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 28) - key ^ mix) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // byte[] xor-mask
    public byte[] xorBytes(byte[] data, int seed) {
        // seed enters through key; one output byte is made per input byte, for at most 32 bytes.
        int key = seed ^ state;
        int mix = 0x2d952fb7 ^ Integer.reverse(key);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes are signed and widen with sign extension, so (byte) 0x80 acts as -128 in the
            // shift and reverse below.
            byte value = data[i];
            int step = (mix >> (state & 0x1f)) - (mix ^ key);
            int spread = (step ^ step * mix) - mix * key;
            // The byte's low five bits set the rotation, so the byte steers which update runs.
            if (Integer.rotateLeft(mix, value & 0x1f) < mix) {
                key += mix << (state & 0x1f);
                mix += (Integer.reverse(value) ^ key) - (mix ^ mix);
            } else {
                mix -= spread * mix - (key << (state & 0x1f));
            }
            // The cast to byte keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(spread, 18) ^ key ^ mix);
        }
        return out;
    }

    // two-int combine -> long (finite gcd)
    public long reducePair(int first, int second) {
        int key = first ^ second ^ state;
        int mix = Integer.reverseBytes(key) ^ 0x2d952f0a;
        // shift comes from first's low five bits and is reused later to shift spread.
        int shift = first & 0x1f;
        int acc = Integer.rotateLeft(764751626, shift) - (key + first) * 453;
        // Addition binds before &, so this is (mix + first) & 3.
        int branch = mix + first & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        key -= key - state;
                    } else {
                        mix ^= acc ^ first;
                    }
                } else {
                    mix ^= ((state | mix) ^ mix & 0x2bf) - (acc + first) * 393;
                }
            } else {
                key ^= (mix | acc) ^ mix & 0x226;
            }
        } else {
            acc ^= key >> (mix & 0x1f);
        }
        int spread = acc ^ (key << (mix & 0x1f)) + ((key | mix) ^ key & 0x32);
        int folded = mix ^ mix >> (spread & 0x1f);
        int high = key + Integer.rotateLeft(key, folded & 0x1f);
        int low = folded - state * spread;
        if (Integer.rotateRight(spread, low & 0x1f) < spread) {
            spread ^= spread << shift;
            low += low + low ^ (spread ^ first);
        } else {
            high += (spread + first) * 333;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // low byte plus 1 makes both operands at least 1.
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in x: for x = 13 and y = 19, the remainders run 13, 6,
        // 1, 0, leaving x = 1.
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int term is sign-extended before the XOR, so a negative term sets all upper 32 bits;
        // x, at most 2^31 + 256, fits in the low 32.
        return x ^ (high ^ Integer.rotateLeft(spread, 25) ^ low);
    }

    public List<String> splitBlocks(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 764752176;
        int key = bitCount ^ 0x2d953130;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int current = this.state;
            // Branches on mix - state; the else branch is the only place the char is used.
            if (mix - current <= 12) {
                acc -= Integer.reverseBytes(current) ^ mix;
                mix += Integer.rotateRight(mix, mix & 0x1f) - (acc >> (acc & 0x1f));
            } else {
                key = (key ^ key) - key * ch;
            }
            key += this.state * key;
            for (int round = 0; round < 2; round++) {
                acc = Integer.rotateLeft(acc, key & 0x1f) + (acc + key);
                key += Integer.lowestOneBit(mix) ^ acc;
            }
            mix ^= acc * mix;
            acc ^= acc + key - (mix ^ mix);
            sb.append(ch);
            // Cut when the three low bits of rotateLeft(acc, 2) ^ mix ^ key are clear; parts keep
            // input order.
            if (((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public String maskText(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764751902;
        int key = reverse ^ 0x2d95301e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            // acc advances before the char is seen; the char enters only through mix below.
            acc = acc >> (acc & 0x1f) ^ (Integer.reverse(this.state) ^ acc);
            int step = mix ^ (Integer.reverseBytes(mix) ^ key ^ Integer.rotateLeft(key, mix & 0x1f));
            mix = step + (step - ch);
            // Three rounds add mix and key * mix into acc.
            for (int round = 0; round < 3; round++) {
                acc = acc + mix + key * mix;
            }
            // Output char lies within 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 5) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // transform, then selection sort
    public int[] sortMixed(int[] values, boolean descending) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764751443;
        int key = reverse ^ 0x2d952e53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Three rounds either rekey, when key - acc is exactly 21, or add shifted key and acc
            // into mix.
            for (int round = 0; round < 3; round++) {
                if (key - acc == 21) {
                    key ^= acc - this.state;
                } else {
                    mix += (key >> (round & 0x1f)) + (acc >>> (key & 0x1f));
                }
            }
            // key restarts from (mix + acc) * 205 for each element.
            key = (mix + acc) * 205;
            int rotated = acc ^ Integer.rotateRight(key, acc & 0x1f);
            int step = rotated ^ mix + rotated;
            acc = step - (this.state + step) + (key ^ mix);
            out[i] = Integer.rotateLeft(acc, 26) ^ mix ^ key;
        }
        // Selection sort ascending, or descending when asked; ties keep the earlier index as best.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764751945;
        int key = reverse ^ 0x2d953049;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Reads front to back, unlike hashLongs.
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int current = this.state;
            key ^= acc * current;
            int shift = mix & 0x1f;
            int step = acc ^ (mix >> shift) - (acc << (current & 0x1f));
            acc = step - Integer.rotateLeft(step, shift);
            // Each element's high and low words are XORed into one int that scales mix.
            mix -= (int) (value ^ value >>> 32) * mix ^ ((key | acc) ^ key & 0x3d7);
            Integer.rotateRight(key, mix & 0x1f);
            // Four rounds rotate mix by key's low bits and subtract a multiple of mix + acc.
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateRight(mix, key & 0x1f) - (mix + acc) * 597;
            }
        }
        // High half is rotateLeft(acc, 26) ^ mix ^ key and low half is acc.
        return (long) (Integer.rotateLeft(acc, 26) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public double[] scaleValues(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 764751711;
        int key = bitCount ^ 0x2d952f5f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] lanes = new int[4];
            // Takes the low 32 bits of the double's IEEE 754 bit pattern: 1.0 gives 0, since all
            // its set bits lie in the high word.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = key & 0x1f;
            int base = mix ^ ((mix | mix) ^ mix & 0x145 ^ key >> shift);
            int step = acc * key - (acc ^ base);
            lanes[0] = key + bits;
            lanes[1] = step + bits;
            lanes[2] = key ^ step;
            int product = lanes[3] = key * base;
            // Each pass reassigns step, so after the loop step is key rotated right by the low
            // five bits of lanes[3].
            for (int lane = 0; lane < 4; lane++) {
                step = Integer.rotateRight(key, lanes[lane] & 0x1f);
            }
            int result;
            // The overflowing product decides whether result comes from a spread of base or from
            // base and product.
            if ((step + base) * 389 <= step) {
                int spread = base + (Integer.rotateLeft(base, shift) + (key << (base & 0x1f)));
                result = spread - (Integer.rotateRight(step, bits & 0x1f) ^ spread >>> (step & 0x1f));
            } else {
                result = base ^ (base + base) * 733 - product;
            }
            key ^= key << (this.state & 0x1f);
            acc = (Integer.highestOneBit(key) ^ step) + (result - step);
            mix = result ^ Integer.rotateLeft(key, acc & 0x1f);
            // Multiplies each input by a factor from 1 to 128 and divides by |key| + 1, which is
            // at least 1; signs are kept, 0 stays 0 and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 18) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public int scramble(int value) {
        int key = state ^ value;
        int bitCount = Integer.bitCount(key);
        int acc = 764752076;
        int mix = bitCount ^ 0x2d9530cc;
        // The input's low five bits set how far mix is rotated in step.
        int step = mix + (state + mix - Integer.rotateLeft(mix, value & 0x1f));
        for (int round = 0; round < 2; round++) {
            key ^= Integer.reverse(764752076);
        }
        for (int round = 0; round < 3; round++) {
            // Three rounds either subtract a multiple of key + step from step, or turn acc into
            // -acc (acc - 2 * acc).
            if (((step | acc) ^ step & 0x57) >= 4) {
                step -= (key + step) * 37;
            } else {
                acc -= acc + acc;
            }
        }
        int folded = key - (key - value - (Integer.bitCount(key) ^ key));
        // Returns rotateLeft(acc + acc * acc, 2) ^ folded ^ step.
        return Integer.rotateLeft(acc + acc * acc, 2) ^ folded ^ step;
    }

    // two-int combine -> long (finite gcd)
    public long hashPair(int first, int second) {
        int key = first ^ second ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 764751611;
        int mix = reverseBytes ^ 0x2d952efb;
        int step = key + (764751611 - mix + (Integer.highestOneBit(mix) ^ key));
        int low = mix ^ step + 764751611;
        int spread = step ^ Integer.reverseBytes(this.state) ^ (step + low) * 111;
        for (int round = 0; round < 2; round++) {
            int current = this.state;
            // Round 0 tests acc ^ state != 0 and round 1 tests != 1, so the else branch runs only
            // when acc ^ state equals the round number.
            if ((acc ^ current) != round) {
                spread -= acc ^ first ^ ((spread | first) ^ spread & 0x26c);
            } else {
                acc ^= spread - current ^ acc << (current & 0x1f);
            }
        }
        for (int round = 0; round < 1; round++) {
            // spread ^ spread is 0, which is not below round 0, so acc always takes the
            // Integer.reverse form.
            acc -= (spread ^ spread) < round ? acc - spread ^ spread >> (spread & 0x1f) : Integer.reverse(spread) ^ spread;
        }
        // Same gcd setup as reducePair, with offsets from the low bytes of spread and acc.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int term, sign-extended, is XORed into the gcd.
        return x ^ (spread ^ Integer.rotateLeft(acc, 14) ^ low);
    }

    // map-building: 8 buckets keyed by a mixed value
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int bitCount = Integer.bitCount(this.state);
        int acc = 764751770;
        int key = bitCount ^ 0x2d952f9a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending, and a bucket appears only once a value lands in it,
        // so the map has 0 to 8 entries.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = (acc + acc) * 93 ^ (this.state + acc) * 53;
            int sum = key + (acc + value - (acc - acc));
            int shift = value & 0x1f;
            // Two bits of sum, at a position set by value's low five bits, select the update;
            // branches 2 and 3 both rotate sum into itself.
            int branch = sum >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    sum += Integer.rotateLeft(sum, step & 0x1f);
                } else {
                    acc = (acc + step) * 483;
                }
            } else {
                acc ^= step ^ sum;
            }
            key = sum - (step + sum);
            for (int round = 0; round < 3; round++) {
                int current = this.state;
                if ((step + current) * 655 > 7) {
                    step ^= (key | acc) ^ key & 0xf ^ Integer.rotateLeft(acc, shift);
                } else {
                    acc = key - current + Integer.rotateRight(key, step & 0x1f);
                }
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0..7; a negative int would give
            // a negative remainder.
            int bucket = ((step ^ Integer.rotateLeft(acc, 9) + key) & 0x7fffffff) % 8;
            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }
            // Stores value ^ key with this element's updated key, not the raw input; within a
            // bucket, entries follow input order.
            bin.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    public byte[] maskBytes(byte[] data, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 764752128;
        int mix = reverse ^ 0x2d953100;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            // acc advances first, and its low five bits then set how far key is shifted.
            acc = (acc + key) * 973;
            int step = key + (key >> (acc & 0x1f));
            Integer.highestOneBit(step);
            for (int round = 0; round < 4; round++) {
                // Four rounds of step ^= acc - step.
                step ^= acc - step;
            }
            key = step ^ step - mix - (acc - mix);
            // The cast keeps only the low 8 bits of rotateLeft(acc, 2) ^ key ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ key ^ mix);
        }
        return out;
    }

    public long hashGrid(int[][] grid) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764751949;
        int key = reverseBytes ^ 0x2d95304d;
        // Same bounds as hashMatrix: at most 16 rows and 16 cells each, rows read right to left,
        // null rows skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int value = grid[r][width - 1 - c];
                    int sum = mix + mix + (acc + mix);
                    int step = sum - ((Integer.reverseBytes(key) ^ key) - Integer.rotateRight(sum, sum & 0x1f));
                    key = mix - key;
                    // The branch uses mix with its highest set bit cleared, masked to two bits;
                    // case 3 is the only place the cell value is used.
                    int branch = (Integer.highestOneBit(mix) ^ mix) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch == 2) {
                                step -= Integer.reverse(mix) ^ step ^ (key ^ step);
                            } else {
                                step ^= (mix ^ value) - (step + key);
                            }
                        } else {
                            step ^= (step + mix) * 781 + (mix - key);
                        }
                    } else {
                        mix += key + step;
                    }
                    acc = Integer.rotateLeft(key, mix & 0x1f) ^ step;
                    // Arithmetic shift of acc compared with mix decides whether mix grows and key
                    // is rekeyed, or mix just absorbs acc.
                    if (acc >> (key & 0x1f) != mix) {
                        mix += (Integer.highestOneBit(acc) ^ mix) + (acc - mix);
                        key ^= mix + mix;
                    } else {
                        mix ^= acc;
                    }
                }
            }
        }
        // High half is rotateLeft(acc, 19) ^ mix ^ key and low half is acc.
        return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // histogram(string) fixed 4 buckets
    public int[] histogramSmallM(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 764752244;
        int key = reverse ^ 0x2d953174;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Four counters; each char adds 1 to 4 ((key & 3) + 1) to one of them, so the total is
        // between len and 4 * len.
        int[] counts = new int[4];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int step = mix + (acc * key ^ key >> (acc & 0x1f));
            int rotated = Integer.rotateRight(step, step & 0x1f) ^ (key ^ acc);
            int reversed = Integer.reverse(key) ^ rotated;
            int current = this.state;
            int spread = (rotated ^ (reversed ^ acc - current)) + ((acc | ch) ^ acc & 0xf1);
            // (spread ^ key) != spread holds exactly when key is non-zero.
            if ((spread ^ key) != spread) {
                acc = (key << (spread & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc += Integer.reverse(current) ^ spread;
            }
            mix = spread + ch + (this.state + spread);
            // The sign bit is cleared before % 4, so the index stays in 0..3.
            counts[((Integer.rotateLeft(acc, 25) - key ^ mix) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return counts;
    }

    // map<string> prefixed + hex
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 764752405;
        int key = reverseBytes ^ 0x2d953215;
        // LinkedHashMap keeps output entries in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before any mixing; a null prefix becomes empty text.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it still yields a name and a hash
            // code.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int step = acc - ((acc | key) ^ acc & 0xe6 ^ acc >> (acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (step - this.state != step) {
                    step += mix + mix ^ (mix ^ key);
                } else {
                    step ^= (key | mix) ^ key & 0x298;
                }
            }
            // The name's hash code enters only as a shift count, so names alike in the low five
            // bits of their hash shift step equally.
            mix -= (step + mix) * 657 - (step << (hashCode & 0x1f));
            acc = this.state * mix - (mix + key) * 405;
            // The new key is prefix + name + unpadded hex of the mixed int (1 to 8 digits); if two
            // generated keys coincide, put keeps the later value, and a null value becomes "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // two-int combine -> long (finite gcd)
    public long foldPair(int first, int second) {
        int key = first ^ second ^ this.state;
        int reverse = Integer.reverse(key);
        int acc = 764751771;
        int mix = reverse ^ 0x2d952f9b;
        // The low two bits of first's bit count XOR a constant pick the update; branches 2 and 3
        // both adjust key.
        int bits = Integer.bitCount(first) ^ 0x2d952f9b;
        int branch = bits & 3;
        if (branch != 0) {
            if (branch != 1) {
                key ^= (mix ^ first) - ((0x2d952f9b | first) ^ 0x18);
            } else {
                acc = 764751771 - (mix + 764751771);
            }
        } else {
            mix ^= Integer.bitCount(this.state) ^ key;
        }
        int base = mix ^ (mix ^ mix);
        int current = this.state;
        int step = (key - ((acc ^ current) - (base + key))) * current;
        // Three rounds with round = 2, 1, 0 feed first's byte-reversal into acc and rotated step
        // into step.
        for (int round = 2; round >= 0; round--) {
            acc -= step - acc - (Integer.reverseBytes(first) ^ acc);
            step += Integer.rotateRight(step, round & 0x1f) ^ this.state + base;
        }
        int spread = (acc ^ Integer.reverse(first)) + (base ^ base);
        // Both gcd operands are at least 1, offset by the low bytes of step and spread.
        long x = Math.abs((long) first) + (step & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // Addition binds before XOR: x ^ (step ^ (rotateLeft(spread, 19) + base)), with the int
        // term sign-extended.
        return x ^ (step ^ Integer.rotateLeft(spread, 19) + base);
    }

    // histogram 16 buckets
    public int[] histogram(String s) {
        int mix = this.state;
        // acc starts from the byte-reversed state; there is no separate key word here.
        int acc = 0x2d953108 ^ Integer.reverseBytes(mix);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int sum = acc + ch;
            int step = mix + (acc + sum) * 781;
            acc += sum * step;
            // When the masked char-and-step value is at least sum, acc and sum are both remixed;
            // otherwise only step changes.
            if (((ch | step) ^ step & 0x3ae) >= sum) {
                acc += step * acc + Integer.rotateRight(acc, this.state & 0x1f);
                sum ^= step - sum;
            } else {
                step += Integer.reverseBytes(step) ^ sum;
            }
            mix = step + Integer.rotateRight(acc, acc & 0x1f);
            // Sign bit cleared, then % 16, so the index is in 0..15; each char adds 1 to 4
            // depending on acc's low two bits.
            counts[((Integer.rotateLeft(sum, 8) + acc ^ mix) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return counts;
    }

    public int hashForward(String s, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 764752391;
        int mix = reverse ^ 0x2d953207;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Reads front to back, unlike hashBackward.
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int shift = ch & 0x1f;
            int step = key - (key >> shift);
            // Four rounds feed acc * mix into step and fold step back into acc.
            for (int round = 0; round < 4; round++) {
                step += acc * mix - (acc ^ acc);
                acc ^= (acc + step) * 387 ^ Integer.rotateLeft(step, mix & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds either reset mix to step ^ acc or XOR shifted copies of acc into
                // it.
                if (Integer.rotateRight(step, state & 0x1f) < mix) {
                    mix = step ^ acc;
                } else {
                    mix ^= acc << (round & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f);
                }
            }
            int spread = step - ch * mix;
            acc ^= ((mix | spread) ^ mix & 0x10b) - acc * mix;
            // key carries the char's low five bits, as a rotation of acc, into the next position.
            key = spread ^ Integer.rotateLeft(acc, shift);
        }
        // Returns rotateLeft(acc, 1) ^ key ^ mix; an empty string returns a value from seed and
        // state alone.
        return Integer.rotateLeft(acc, 1) ^ key ^ mix;
    }

    public int hashBackward(String s, int seed) {
        int key = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 764751656;
        int mix = reverseBytes ^ 0x2d952f28;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            // Reads from the end toward the start.
            char ch = s.charAt(len - 1 - pos);
            int step = (key | acc) ^ acc & 0x101;
            key = step + ((ch | step) ^ step & 0x25c ^ (this.state ^ step));
            acc = (acc + mix) * 517;
            for (int round = 0; round < 3; round++) {
                int current = this.state;
                // When key - state exceeds 17, acc loses key shifted by state's low five bits;
                // otherwise mix is rebuilt from key and acc.
                if (key - current > 17) {
                    acc -= key << (current & 0x1f);
                } else {
                    mix = (Integer.lowestOneBit(current) ^ key) + (acc + key);
                }
            }
        }
        // Subtraction binds before XOR: (rotateLeft(acc, 6) - mix) ^ key.
        return Integer.rotateLeft(acc, 6) - mix ^ key;
    }
}
