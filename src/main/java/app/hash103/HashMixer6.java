/*
 * Provides many seed-keyed mixing routines that turn strings, ints, int arrays, matrices, longs,
 * doubles, bytes and string maps into hashes, weighted bin counts, groupings, splits, sorted
 * derived values or rescaled numbers. Each public method starts its own local words (usually
 * state, acc and aux) from the seed field and a constant, folds the input element by element, and
 * returns a newly built result. No method assigns seed or salt, so calls need no particular order
 * and repeat the same output for the same seed and input. Inputs are capped first: strings at 64
 * characters, arrays at 32 elements, matrices at 16 by 16 and requested counts at 0 to 64. Only
 * mixInt reaches outside the class, through IntMixer.
 */
package app.hash103;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash31.IntMixer;

public final class HashMixer6 {

    /**
     * Starting value for every method's local words and a key folded into most steps. It is public
     * and not final, so assigning it changes the output of every later call, and a concurrent
     * caller reads whatever value it holds at that moment.
     */
    public int seed = 962886;
    /**
     * Assigned once by the constructor and fixed for the life of the instance.
     */
    public final long salt;

    public HashMixer6() {
        salt = 969084322L;
    }

    /**
     * Spreads the first 64 characters of text over 14 bins. Each character advances the chained
     * words state, acc and aux, and the final mix picks a bin and adds a weight from 1 to 4. Every
     * character adds at least 1 and at most 4, so the bin totals sum to between limit and 4 ×
     * limit. For "abc" that is 3 to 12, and null or empty text gives 14 zeros.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 969085251;
        int aux = reversed ^ 0x39c31143;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Java binds + and - tighter than ^, and & tighter than ^. This line therefore reads
            // aux ^ (((aux | seed) ^ (aux & 0x62)) + (acc >> shift)), and every similar expression
            // in this class follows the same reading.
            int next = aux ^ ((aux | this.seed) ^ aux & 0x62) + (acc >> (aux & 0x1f));
            acc ^= ((state | ch) ^ state & 0x35b) + (next - this.seed);
            aux = next - acc;
            int delta = state - (Integer.highestOneBit(state) ^ acc);
            int rounds = 3;
            // The low two bits of acc ^ delta select one of the updates below, so each character
            // takes a data-dependent path whose effect reaches state on the following step.
            int branch = (acc ^ delta) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    aux += (Integer.reverseBytes(acc) ^ acc) - this.seed * acc;
                } else if (branch == 2) {
                    acc -= Integer.rotateRight(acc, acc & 0x1f);
                } else if (branch == 3) {
                    int product = acc * delta;
                    acc = product + product;
                } else {
                    delta -= Integer.reverse(this.seed) ^ aux;
                }
            } else {
                delta -= aux * acc + delta * aux;
            }
            // state is rebuilt from this character's delta and acc, so the next character starts
            // from a word that depends on every earlier one.
            state = delta - (acc * acc - (acc - this.seed));
            // The body runs exactly three times. rounds starts at 3 and the pre-decrement test
            // stops at 0, and each pass XORs the character into aux again.
            do {
                aux ^= ch;
                acc = Integer.rotateRight(aux, acc & 0x1f) + (aux + state);
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit, so % 14 yields 0 to 13 and never a
            // negative index. The weight is (aux & 3) + 1; for example, aux ending in binary 10
            // adds 3.
            counts[((Integer.rotateLeft(acc, 6) + aux ^ state) & 0x7fffffff) % 14] += (aux & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int from each of the first 32 values of arr, then returns those derived values
     * sorted rather than the inputs. Derivation runs in input order before any sorting, so
     * reordering arr changes the values themselves, while the sort only arranges them. Null arr
     * gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x39c30e99;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // sum is taken from the state left by the previous element, which links each element's
            // mix to the whole prefix before it.
            int sum = state + this.seed;
            // Three rounds feed sum into acc. Each round uses acc's current low five bits as the
            // arithmetic shift distance, so the shifts vary from round to round.
            for (int round = 0; round < 3; round++) {
                acc -= (sum >> (acc & 0x1f)) - acc * acc;
            }
            acc ^= value ^ acc;
            state = sum ^ Integer.rotateRight(sum, sum & 0x1f) + 1938169138;
            // By precedence, the stored word is (the rotated constant minus acc) XOR state.
            out[idx] = Integer.rotateLeft(969084569, 8) - acc ^ state;
        }
        // selection sort; the largest value comes first when descending
        for (int outer = 0; outer < count; outer++) {
            // Example for derived values [9, 2, 5] ascending: pass 0 finds 2 at index 1 and swaps
            // to [2, 9, 5], and pass 1 finds 5 and swaps to [2, 5, 9]. When best stays equal to
            // outer, the swap below exchanges a slot with itself and changes nothing.
            int best = outer;
            for (int probe = outer + 1; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int swap = out[outer];
            out[outer] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of m in row-major order into one long. Null
     * rows are skipped without touching the words, and rows may differ in length. A null m hashes
     * no cells and still returns the packed mix of the seed-derived starting words.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 969085188;
        int aux = reversed ^ 0x39c31104;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = m[r][c];
                    // The branch depends only on seed and aux, not on the cell. The cell value
                    // enters through the shift in branch 0 and through the aux update that
                    // follows.
                    int branch = (this.seed ^ aux) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc ^= acc << (acc & 0x1f);
                        } else {
                            state += acc - acc;
                        }
                    } else {
                        aux >>>= value & 0x1f;
                    }
                    // Subtracting (highestOneBit(value) ^ aux) ties aux to the cell's top set bit.
                    // For a negative value, highestOneBit gives Integer.MIN_VALUE.
                    aux -= Integer.highestOneBit(value) ^ aux;
                    int mixed = (Integer.highestOneBit(this.seed) ^ state) - (acc >>> (acc & 0x1f));
                    acc = ((mixed | state) ^ mixed & 0xe5 ^ (state + state) * 111) + mixed;
                }
            }
        }
        // The high 32 bits are (rotateLeft(acc, 23) + aux) ^ state, and the low 32 bits are acc.
        // Masking with 0xffffffffL keeps acc's sign extension out of the high half; for example,
        // acc = -1 contributes 0x00000000FFFFFFFF rather than all ones. The later hashMatrix*,
        // hashLongs* and sequence methods pack their results the same way.
        return (long) (Integer.rotateLeft(acc, 23) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes x through mixScalar on a new IntMixer, keys the result with seed, and folds it with
     * bit reversal, rotation and squaring into one int. The result depends only on x, seed and
     * what mixScalar returns.
     */
    public int mixInt(int x) {
        int base = new IntMixer().mixScalar(x);
        int keyed = seed ^ base;
        int rev = Integer.reverse(keyed) ^ 0x39c3108a;
        int sum = 969085066 + (969085066 + rev + ((rev | base) ^ rev & 0x300));
        // sum ^ 1 flips the lowest bit. diff is therefore -1 when sum is even and 1 when it is
        // odd, which makes doubled -2 or 2. For sum = 6, 6 ^ 1 = 7 and diff = -1.
        int diff = sum - (sum ^ 1);
        int doubled = diff + diff;
        return Integer.rotateLeft(((keyed | doubled) ^ keyed & 0x288) - (keyed - seed) ^ doubled, 16) ^ keyed
                ^ rev + ((sum >> (rev & 0x1f)) - (base + keyed)) - keyed * keyed;
    }

    /**
     * Produces one long for each of the first 32 values of arr, where each entry is the XOR of all
     * per-element contributions so far. The contribution of element i can be recovered as out[i] ^
     * out[i - 1], and out[0] is the first contribution alone. Null arr gives an empty array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = this.seed;
        int acc = 0x39c31129 ^ Integer.reverse(state);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // acc is rotated right by the value's low five bits, so the value steers the rotation
            // as well as entering the XOR on the next line.
            int rot = Integer.rotateRight(acc, value & 0x1f);
            int left = rot ^ value;
            int right = rot ^ state * state;
            int mixed = left - (((right | state) ^ right & 0x3c7) + (left + state) * 503);
            int folded = right - ((state | mixed) ^ state & 0x224);
            // Two passes run, with remaining 1 and then 0. remaining enters the OR with folded,
            // and each pass also adds state - seed, so the passes change state differently.
            for (int remaining = 1; remaining >= 0; remaining--) {
                state = state + (state - this.seed) + ((folded | remaining) ^ folded & 0x32b ^ folded >>> (folded & 0x1f));
            }
            acc = folded ^ mixed - value;
            // The low 32 bits come from mixed and the high 32 bits from rotateLeft(mixed, 9) ^
            // state ^ acc. Masking mixed stops its sign bits from reaching the high half before
            // the XOR into running.
            running ^= mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 9) ^ state ^ acc) << 32;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Places the first 32 values of arr into up to 8 buckets keyed 0 to 7, visiting them from the
     * last of those values back to the first. Each stored entry is the input XORed with aux. aux
     * is never reassigned inside the loop, so every entry carries the same seed-derived mask, and
     * XORing an entry with that mask again returns the input. The LinkedHashMap keeps buckets in
     * order of first use and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 969084511;
        int aux = reversed ^ 0x39c30e5f;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // count - 1 - idx walks backwards. With 5 elements, idx 0 reads arr[4] and idx 4 reads
            // arr[0].
            int value = arr[count - 1 - idx];
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateRight(acc, acc & 0x1f);
            }
            int masked = aux ^ value;
            acc ^= aux >> (acc & 0x1f) ^ masked;
            int mixed = state ^ ((value + state) * 195 ^ state << (acc & 0x1f));
            state = mixed ^ ((this.seed | mixed) ^ mixed & 0x3be) - (Integer.bitCount(aux) ^ acc);
            // Clearing the sign bit before % 8 keeps the bucket in 0 to 7 even when the mix is
            // negative.
            int bucket = ((Integer.rotateLeft(acc, 5) + aux ^ state) & 0x7fffffff) % 8;
            // Each bucket's list is created the first time that bucket is chosen. Later values
            // with the same bucket are appended in visiting order, so the list runs in reverse
            // input order.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(masked);
        }
        return groups;
    }

    /**
     * Maps one int to another in a single pass with no loop. x is keyed with seed, one of four
     * updates is picked from the low two bits of highestOneBit(seed) ^ mixed, and the words are
     * folded into the result.
     */
    public int scramble(int x) {
        int keyed = this.seed ^ x;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 969085284;
        int aux = swapped ^ 0x39c31164;
        int state = this.seed;
        // mixed is keyed minus (keyed + seed) × 959, with the product wrapping modulo 2^32.
        int mixed = keyed - (keyed + state) * 959;
        int branch = (Integer.highestOneBit(state) ^ mixed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        // aux ^ aux is 0, so this adds aux shifted left by four. That multiplies
                        // aux by 17 modulo 2^32; for example, aux = 3 becomes 51.
                        aux += (aux << 4) - (aux ^ aux);
                    } else {
                        mixed += mixed * mixed;
                    }
                } else {
                    mixed += mixed * 969085284;
                }
            } else {
                // Branch 1 rebuilds acc from the raw x rather than the keyed value.
                acc = 969085284 - ((x | 0x39c31164) ^ 0x64);
            }
        } else {
            aux ^= Integer.rotateRight(mixed, aux & 0x1f);
        }
        int shifted = mixed + (acc - acc);
        int rot = Integer.rotateRight(aux, shifted & 0x1f) ^ aux;
        // By precedence, the result is shifted ^ (rotateLeft(acc, 2) - rot).
        return shifted ^ Integer.rotateLeft(acc, 2) - rot;
    }

    /**
     * Combines two ints with seed. second enters only through second ^ first ^ seed, while first
     * is used again on its own in folded and in the return, so swapping the arguments can change
     * the result.
     */
    public int combine(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x39c31051;
        // Two passes run, with remaining 1 and then 0. Each pass compares acc, rotated by
        // remaining, against a constant and then either XORs in or subtracts a term built from
        // mixed.
        for (int remaining = 1; remaining >= 0; remaining--) {
            if (Integer.rotateLeft(acc, remaining & 0x1f) > 969085009) {
                acc ^= mixed * 969085009 + 969085009;
            } else {
                acc -= Integer.highestOneBit(969085009) ^ mixed;
            }
        }
        int rot = Integer.rotateLeft(acc, acc & 0x1f);
        // first enters a second time here, bit-reversed and XORed with acc.
        int folded = 0x39c31051 ^ ((rot | 0x39c31051) ^ rot & 0x182) - (Integer.reverse(first) ^ acc);
        return rot - ((folded | first) ^ folded & 0x1bc) ^ seed + acc - (first ^ acc) ^ Integer.rotateLeft(folded, 23) + acc;
    }

    /**
     * Builds a new map. Each key is prefix, then the source key's text, then a lowercase hex
     * suffix taken from the running mix; each value is the source value as text. Entries are
     * visited in the source map's iteration order, and each key's hashCode drives aux, so an
     * entry's suffix depends on every entry before it. Null source gives an empty map, and null
     * prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 969084329;
        int aux = bits ^ 0x39c30da9;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", and that text then feeds both
            // hashCode and the generated key.
            String keyText = String.valueOf(entry.getKey());
            int hash = keyText.hashCode();
            // state is shifted by aux's low five bits. Because aux is updated below from this
            // key's hash, the next entry's shift depends on this key.
            int shifted = state << (aux & 0x1f);
            acc ^= acc + shifted;
            aux ^= aux - hash;
            int rounds = 4;
            // The loop runs four times. On each pass, comparing shifted - seed with aux either
            // leaves acc as it is or adds (shifted + aux) × 215.
            do {
                if (shifted - this.seed <= aux) {
                    acc ^= acc ^ acc;
                } else {
                    acc += aux - aux + (shifted + aux) * 215;
                }
            } while (--rounds > 0);
            state = ((shifted | aux) ^ shifted & 0x37f) - (shifted - shifted);
            // Integer.toHexString writes the unsigned value without leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits. If two entries produce the same full key, put keeps
            // the later value in the earlier key's position. A null value becomes "null".
            out.put(prefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 4) - aux ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int from each of the first 32 values of arr, choosing one of four updates per
     * element, then returns the derived values in insertion-sorted order. Null arr gives an empty
     * array.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969084456;
        int aux = swapped ^ 0x39c30e28;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // 521 leaves remainder 1 when divided by 4, so the low two bits of the product equal
            // those of arr[idx] + acc. For example, a sum of 6 gives 3126, and 3126 & 3 = 2.
            int branch = (arr[idx] + acc) * 521 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.reverseBytes(acc) ^ aux;
                        } else {
                            aux += (aux ^ state) + ((this.seed | aux) ^ aux & 7);
                        }
                    } else {
                        acc += acc - state;
                    }
                } else {
                    acc -= (aux ^ state) + Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                aux -= (state | state) ^ state & 0x242;
            }
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            // The rotation distance comes from state's low five bits, which the branch above may
            // just have changed.
            int rot = Integer.rotateRight(state, shift);
            acc = rot + ((rot + aux) * 525 ^ aux >> (aux & 0x1f));
            // Only the derived word is stored. The input value affects it solely through the
            // branch choice for this element and the chained words.
            out[idx] = Integer.rotateLeft(acc, 3) ^ state ^ aux;
        }
        // insertion sort; the largest value comes first when descending
        for (int pos = 1; pos < count; pos++) {
            // Example, ascending [3, 1, 2]: pos 1 shifts 3 right and places 1, giving [1, 3, 2];
            // pos 2 shifts 3 right, stops at 1 and places 2, giving [1, 2, 3]. The comparison is
            // strict, so the scan stops at an equal value and equal values keep their relative
            // order.
            int current = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            out[prev + 1] = current;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces whose boundaries come from the
     * running mix. Joining the returned pieces gives back exactly those characters. A piece is
     * closed only right after a character is appended, and the leftover is added only when
     * non-empty, so no piece is empty. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969084410;
        int aux = swapped ^ 0x39c30dfa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // The character steers the rotation of acc, and on the next line it is multiplied in
            // through (first + ch) × 595. The boundary therefore depends on the text as well as on
            // the seed.
            int first = state - (Integer.rotateRight(acc, ch & 0x1f) + (Integer.highestOneBit(aux) ^ aux));
            int second = first + ((aux ^ aux) + (first + ch) * 595);
            int mixed = acc ^ (second >> (second & 0x1f)) + (Integer.highestOneBit(ch) ^ acc);
            state = (Integer.highestOneBit(this.seed) ^ second) - (second & 0x201 ^ (second | aux));
            // By precedence this is (mixed - aux) & 3, which selects one of the four adjustments
            // below.
            int branch = mixed - aux & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed ^= Integer.rotateLeft(mixed, aux & 0x1f);
                        } else {
                            mixed -= mixed - ch;
                        }
                    } else {
                        mixed -= (aux + state) * 9;
                    }
                } else {
                    aux = aux - ch - (mixed ^ ch);
                }
            } else {
                state += state - aux ^ (state + mixed) * 15;
            }
            // acc becomes mixed plus mixed shifted left by state's low five bits, which feeds into
            // both the boundary test and the next character.
            acc = mixed + (mixed << (state & 0x1f));
            current.append(ch);
            // a chunk ends wherever the mixed state hits a multiple of 8
            if (((Integer.rotateLeft(acc, 21) ^ state ^ aux) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Counts the first 32 strings of arr under derived keys. Each key is the trimmed string, or ""
     * for null, followed by a hex suffix from 0 to 1f taken from the running mix. Equal strings
     * share a count only when their suffixes match, so one word can appear under several keys. The
     * returned LinkedHashMap lists keys in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 969084796;
        int aux = reversed ^ 0x39c30f7c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = arr[idx];
            // A null entry contributes hash 0 and is keyed under the empty string plus its suffix.
            int hash = item == null ? 0 : item.hashCode();
            state -= (state ^ this.seed) + ((this.seed | acc) ^ acc & 0x29c);
            int occurrences = 1;
            // The round runs once, and aux is read before acc is overwritten.
            for (int round = 0; round < 1; round++) {
                state ^= (aux | acc) ^ aux & 0x41;
                acc ^= aux * acc;
            }
            int diff = aux - (hash + state);
            aux = diff ^ state * diff - Integer.rotateRight(state, this.seed & 0x1f);
            acc <<= this.seed & 0x1f;
            // & 0x1f keeps the suffix value in 0 to 31, so it is one or two hex digits: 5 gives
            // "5" and 26 gives "1a". Keys are plain concatenations, so "a1" with suffix "f" and
            // "a" with suffix "1f" both yield "a1f" and share a count.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - aux ^ state) & 0x1f);
            // previous is null for a new key, which leaves occurrences at 1. Otherwise the stored
            // count plus one replaces it, and the key keeps its first position.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Returns one printable character for each of the first 64 positions of text, derived from the
     * running mix of state, acc and aux keyed by seed. Null text gives an empty string, and the
     * output length always equals limit.
     */
    public String mixString(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969085012;
        int aux = swapped ^ 0x39c31054;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(idx);
            int sum = state + (Integer.bitCount(this.seed) ^ aux);
            int mixed = sum ^ (aux * sum ^ (acc + this.seed) * 453);
            int next;
            // acc + mixed < acc holds when mixed is negative and the sum does not wrap, or when
            // mixed is non-negative and the sum overflows. For example, acc = 5 with mixed = -1
            // gives 4 < 5, and acc = Integer.MAX_VALUE with mixed = 1 wraps to Integer.MIN_VALUE.
            if (acc + mixed < acc) {
                next = aux ^ this.seed;
            } else {
                next = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) ^ this.seed * mixed);
            }
            state = next - (next + acc);
            // aux is shifted left by its own low five bits before the XOR, so a larger shift
            // pushes more of aux out of the word.
            acc ^= aux << (aux & 0x1f);
            // The low six bits give 0 to 63, and adding 32 maps them to 32 to 95, the ASCII range
            // from space to underscore.
            out.append((char) (((Integer.rotateLeft(acc, 30) ^ state ^ aux) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 × 16 cells of m in row-major order with a four-round inner loop per cell.
     * Null rows are skipped. The result packs (rotateLeft(acc, 19) - aux) ^ state in the high half
     * and acc in the low half.
     */
    public long hashMatrixReverse(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 969084565;
        int aux = bits ^ 0x39c30e95;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = m[r][c];
                    int rounds = 4;
                    do {
                        // The product wraps modulo 2^32, so this signed comparison can go either
                        // way for large words. Its result picks whether the cell is folded into
                        // acc or the rotated acc is folded into state.
                        if ((acc + aux) * 491 >= aux) {
                            acc = Integer.rotateLeft(acc, aux & 0x1f) ^ aux * value;
                        } else {
                            state ^= Integer.rotateRight(acc, acc & 0x1f) + (this.seed + aux) * 305;
                        }
                    } while (--rounds > 0);
                    int stateShift = state & 0x1f;
                    Integer.rotateRight(acc, stateShift);
                    int accShift = acc & 0x1f;
                    // The four rounds reuse the stateShift taken before the loop, so every round
                    // XORs in the same shifted state.
                    for (int round = 0; round < 4; round++) {
                        aux = aux ^ Integer.bitCount(this.seed) ^ state << stateShift;
                    }
                    int base = state + (aux - aux - Integer.rotateRight(aux, this.seed & 0x1f));
                    int shifted = base << accShift;
                    // shifted ^ shifted is 0 and (aux | aux) is aux. This therefore adds aux ^
                    // (aux & 0x16c) to base, which is aux with the bits of 0x16c cleared.
                    state = base - ((shifted ^ shifted) - ((aux | aux) ^ aux & 0x16c));
                    acc = shifted ^ state << (this.seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 × 16 cells, taking rows top to bottom but reading each row's first 16 cells
     * from right to left. For a row of length 20, the cells read are indices 15 down to 0. Null
     * rows are skipped.
     */
    public long hashMatrixBackward(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 969084544;
        int aux = bits ^ 0x39c30e80;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = m[r][cols - 1 - c];
                    int mixed = acc ^ ((state | aux) ^ state & 0x2ff ^ aux * aux);
                    acc = mixed ^ aux - mixed;
                    // The cell's low five bits serve as a rotation or shift distance in several
                    // places below, in addition to the value entering branch 0 directly.
                    int valueShift = value & 0x1f;
                    aux += aux >>> (aux & 0x1f) ^ Integer.rotateLeft(acc, valueShift);
                    state ^= Integer.rotateLeft(acc, aux & 0x1f) - (acc - state);
                    int stateShift = state & 0x1f;
                    // By precedence this is (state << stateShift) & 3. When stateShift is 2 or
                    // more, the low two bits are zero and branch 0 is taken. A shift of 1 allows
                    // only 0 or 2, and a shift of 0 allows all four.
                    int branch = state << stateShift & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            state -= aux >> valueShift;
                        } else if (branch == 2) {
                            acc ^= Integer.rotateLeft(state, stateShift) - (acc >> stateShift);
                        } else if (branch != 3) {
                            aux ^= Integer.lowestOneBit(state);
                        } else {
                            acc += Integer.rotateLeft(aux, valueShift);
                        }
                    } else {
                        acc += (value + aux) * 937 + (state + state) * 695;
                    }
                    Integer.rotateRight(aux, valueShift);
                    // Four rounds subtract (acc ^ state) - (acc ^ aux). state changes on each
                    // pass, so the rounds do not repeat one fixed step.
                    for (int round = 0; round < 4; round++) {
                        state -= (acc ^ state) - (acc ^ aux);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by a factor from 1 to
     * 128 and divided by |acc| + 1, both taken from a mix that includes the value's bits. Factor
     * and divisor are positive, so signs are kept, zero stays zero, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = Integer.reverseBytes(seed) ^ 0x39c30eae;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values that
            // differ only in sign, exponent or upper mantissa therefore feed the same bits into
            // the mix.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int shifted = acc >> (seed & 0x1f);
            // acc - shifted != acc is true exactly when shifted is non-zero.
            if (acc - shifted != acc) {
                int folded = acc ^ (Integer.highestOneBit(bits) ^ acc ^ (shifted ^ bits));
                acc = folded + ((folded | folded) ^ folded & 0x31a ^ ((0x39c30eae | bits) ^ 0x280));
            } else {
                shifted -= (acc + bits) * 237 ^ ((0x39c30eae | shifted) ^ 0x28a);
            }
            int weight = shifted + (acc + bits) * 55;
            Integer.rotateLeft(969084590, seed & 0x1f);
            Integer.rotateRight(weight, weight & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += weight - seed - (weight - acc);
            }
            acc += seed + acc + (969084590 - bits);
            // Math.abs is applied after converting acc to double, so acc = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int, and the divisor is always at least 1. For
            // example, a factor of 4 with acc = 1 turns 10.0 into 10 × 4 / 2 = 20.0.
            out[idx] = arr[idx] * (((Integer.rotateLeft(969084590, 4) ^ weight ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text from the last of them back to the first, keyed by
     * both the seed argument and the seed field. The parameter hides the field, which is why the
     * field is written as this.seed. Null text hashes as empty and returns the mix of the starting
     * words.
     */
    public int hashWithSeed(String text, int seed) {
        int mixed = seed ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 969084657;
        int aux = bits ^ 0x39c30ef1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // For text of length 100, limit is 64 and the characters read are indices 63 down to
            // 0. Characters after index 63 never affect the result.
            char ch = text.charAt(limit - 1 - idx);
            int folded = mixed ^ aux - acc;
            int reversed = Integer.reverse(aux) ^ acc;
            int step = aux - (reversed + (folded + this.seed));
            // (step + folded) & 3 picks the update: 0 XORs acc squared into step, 1 subtracts step
            // rotated by the character, and 2 or 3 XOR in acc rotated by seed's low bits.
            int branch = step + folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.rotateLeft(acc, this.seed & 0x1f);
                } else {
                    acc -= Integer.rotateRight(step, ch & 0x1f);
                }
            } else {
                step ^= acc * acc;
            }
            mixed = folded - ((Integer.highestOneBit(ch) ^ folded) - (folded + acc));
            int charMix = Integer.reverse(ch) ^ step;
            acc -= charMix ^ (mixed + this.seed) * 887;
            aux = step + ((step | this.seed) ^ step & 0xc0);
            // Two identical rounds subtract a term built only from seed and mixed, which this loop
            // does not change, so acc drops by twice that term.
            for (int round = 0; round < 2; round++) {
                acc -= (this.seed | mixed) ^ mixed & 0xe3 ^ mixed + this.seed;
            }
        }
        return Integer.rotateLeft(acc, 14) - aux ^ mixed;
    }

    /**
     * Combines the seed argument with the seed field like hashWithSeed and walks the first 64
     * positions from last to first. Each position runs a four-round conditional update and then a
     * two-round fold of step.
     */
    public int hashReversed(String text, int seed) {
        int mixed = seed ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 969084565;
        int aux = reversed ^ 0x39c30e95;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(limit - 1 - idx);
            int step = aux - (((aux | mixed) ^ aux & 0x29) - Integer.rotateLeft(aux, this.seed & 0x1f));
            for (int round = 0; round < 4; round++) {
                // The comparison is signed and is re-evaluated on every round, because either arm
                // changes mixed or acc, which can flip the next round's choice.
                if ((Integer.highestOneBit(this.seed) ^ acc) >= step) {
                    mixed += this.seed + acc;
                } else {
                    acc += acc - this.seed ^ mixed << (acc & 0x1f);
                }
            }
            mixed -= ((acc | mixed) ^ acc & 0x63) - step * mixed;
            for (int round = 0; round < 2; round++) {
                int rotated = step - Integer.rotateLeft(mixed, acc & 0x1f);
                step = rotated + ((rotated | rotated) ^ rotated & 0x39a);
            }
            // aux is rebuilt from step and mixed alone, so the previous aux reaches the next
            // position only through step.
            aux = step - (step * mixed ^ (Integer.reverseBytes(step) ^ mixed));
            acc = acc - acc * acc - ((aux ^ aux) - (aux - this.seed));
        }
        return Integer.rotateLeft(acc, 23) ^ mixed ^ aux;
    }

    /**
     * Hashes the first 32 longs of arr in order. Each long enters only through folded, the XOR of
     * its low and high 32-bit halves. For example, 0x0000000100000002L and 0x0000000200000001L
     * both fold to 3 and contribute identically.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969084879;
        int aux = swapped ^ 0x39c30fcf;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = arr[idx];
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc ^ Integer.bitCount(folded);
            int square = state * state;
            int sum = folded + mixed;
            // sum & 3 picks the update: 0 subtracts sum from state, 1 XORs a seed-keyed term into
            // state, and 2 or 3 add to square without touching state.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    square += (mixed | state) ^ mixed & 0xf2;
                } else {
                    state ^= mixed - this.seed - ((mixed | state) ^ mixed & 0x263);
                }
            } else {
                state -= sum;
            }
            // square is taken before state changes in branches 0 and 1, while the rotation and
            // (square + state) × 61 use the updated state.
            acc = square - (Integer.rotateRight(mixed, state & 0x1f) - (square + state) * 61);
            int rot = mixed + Integer.rotateLeft(mixed, mixed & 0x1f);
            aux = rot + ((state | rot) ^ state & 0x1ff);
        }
        return (long) (Integer.rotateLeft(acc, 3) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills six bins with one weighted hit, from 1 to 4, for each of the first 64 positions of
     * text, the bin being chosen by the running mix. Bin totals sum to between limit and 4 ×
     * limit, and null text gives six zeros.
     */
    public int[] histogramSix(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 969085114;
        int aux = reversed ^ 0x39c310ba;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(idx);
            int mixed = aux ^ aux >>> (acc & 0x1f);
            int next = acc ^ acc - acc;
            for (int round = 0; round < 2; round++) {
                mixed = next ^ state;
            }
            int rounds = 2;
            // acc is rebuilt from next and a seed-keyed mix of state, which ties this position's
            // bin to the state left by the previous one.
            acc = next + ((this.seed | state) ^ state & 0x268);
            do {
                if ((state ^ state) > rounds) {
                    state = Integer.rotateRight(acc, state & 0x1f) - (Integer.reverseBytes(state) ^ mixed);
                } else {
                    mixed ^= acc >>> (mixed & 0x1f);
                }
            } while (--rounds > 0);
            int combined = mixed + (Integer.rotateLeft(acc, mixed & 0x1f) + (mixed - this.seed));
            aux = combined + ((combined | state) ^ combined & 0x2b1 ^ combined << (state & 0x1f));
            // Clearing the sign bit before % 6 keeps the index in 0 to 5.
            counts[((Integer.rotateLeft(acc, 26) - aux ^ state) & 0x7fffffff) % 6] += (aux & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int from each of the first 32 values of arr with its own mixing chain, then
     * insertion-sorts the derived values. Null arr gives an empty array.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 969084599;
        int aux = bits ^ 0x39c30eb7;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // The value is subtracted inside mixed, and it also takes part in the comparison
            // further down that picks how state is rebuilt.
            int mixed = state + (state - value - (Integer.reverse(acc) ^ state));
            acc -= Integer.reverse(aux) ^ aux;
            aux -= this.seed * aux - (Integer.highestOneBit(aux) ^ aux);
            int rounds = 3;
            do {
                mixed ^= Integer.rotateLeft(aux, aux & 0x1f);
                aux ^= aux - aux;
            } while (--rounds > 0);
            // value + acc wraps on overflow; for example, Integer.MAX_VALUE + 1 compares as
            // Integer.MIN_VALUE. The signed test then chooses between the two state updates.
            if (value + acc < aux) {
                state = mixed ^ aux - acc;
                acc ^= aux - aux;
            } else {
                state = mixed - ((acc + mixed) * 799 - (mixed + mixed));
            }
            out[idx] = Integer.rotateLeft(acc, 12) - aux ^ state;
        }
        // insertion sort; the largest value comes first when descending
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            out[prev + 1] = current;
        }
        return out;
    }

    /**
     * Scans the first 32 elements, advancing a mix that starts from seed ^ key, and returns the
     * index at which the running mix equals key. It returns -1 when no index matches or when arr
     * is null or empty. The mix at each index depends on every element before it, so the result
     * reflects position in the chain, not the element alone.
     */
    public int indexOfHash(int[] arr, int key) {
        int mixed = this.seed ^ key;
        int bits = Integer.bitCount(mixed);
        int acc = 969084694;
        int aux = bits ^ 0x39c30f16;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // The branch depends on mixed and seed but not on the current element. The element
            // enters in branch 2 and in the aux and acc updates below.
            int branch = ((mixed | this.seed) ^ mixed & 0x3f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (this.seed + acc) * 77;
                    } else {
                        aux -= (aux | value) ^ aux & 0x1e2;
                    }
                } else {
                    mixed -= Integer.bitCount(aux) ^ aux;
                }
            } else {
                mixed += (acc + aux) * 127;
            }
            int base = acc - (Integer.rotateRight(aux, aux & 0x1f) ^ (acc ^ acc));
            int spread = aux ^ mixed + aux;
            for (int round = 0; round < 2; round++) {
                // mixed × 0 is 0, so the first pass always takes the else arm. The second pass
                // tests whether mixed > 2.
                if (mixed * round > 2) {
                    spread ^= Integer.rotateLeft(spread, this.seed & 0x1f) ^ Integer.rotateRight(mixed, spread & 0x1f);
                } else {
                    spread = spread + round ^ mixed - this.seed;
                }
            }
            aux = (base >> (spread & 0x1f)) + ((Integer.highestOneBit(value) ^ mixed) - Integer.rotateRight(base, mixed & 0x1f));
            acc = base + (Integer.rotateLeft(mixed, value & 0x1f) - mixed * base);
            // the last index whose running hash equals the key wins
            if ((Integer.rotateLeft(acc, 9) ^ mixed ^ aux) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 × 16 cells in row-major order. For each cell, a test on state rotated by the
     * cell's low five bits picks between two updates. Null rows are skipped, and the result is
     * packed with rotateLeft(acc, 13).
     */
    public long hashMatrixForward(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 969084921;
        int aux = reversed ^ 0x39c30ff9;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = m[r][c];
                    int mixed = aux + (aux * aux - (this.seed + state) * 69);
                    int next;
                    // As a signed comparison, this holds for every negative rotated value as well
                    // as for 0 to 20.
                    if (Integer.rotateLeft(state, value & 0x1f) <= 20) {
                        next = mixed + (acc + state - Integer.rotateRight(acc, mixed & 0x1f));
                        acc = (this.seed | state) ^ state & 0x1fa;
                    } else {
                        next = mixed - (mixed + state);
                    }
                    aux = next + ((Integer.highestOneBit(this.seed) ^ acc) - (value + state) * 625);
                    // Neither seed nor state changes inside the loop, so this adds 3 × (seed +
                    // state) to acc, modulo 2^32.
                    for (int round = 0; round < 3; round++) {
                        acc += this.seed + state;
                    }
                    state = (state ^ ((state | acc) ^ state & 0x17f) + state * this.seed) + (aux >> (this.seed & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like indexOfHash, returns the last index whose running mix equals key, or -1, but uses a
     * different chain. Each element enters through step, and pair supplies a different multiplier
     * to each of the two aux rounds.
     */
    public int findMatchIndex(int[] arr, int key) {
        int mixed = seed ^ key;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 969084508;
        int aux = swapped ^ 0x39c30e5c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int[] pair = new int[2];
            // The element is offset by acc and multiplied by 561 before mixing. Because acc
            // carries over from earlier elements, equal elements at different positions give
            // different steps.
            int step = mixed + ((arr[idx] + acc) * 561 ^ (Integer.bitCount(acc) ^ mixed));
            pair[0] = (aux | step) ^ aux & 0x1b2;
            pair[1] = Integer.rotateRight(aux, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                aux = Integer.reverseBytes(step) ^ acc ^ pair[round] * acc;
            }
            // mixed becomes twice the acc from before this element's update and feeds the next
            // element's step.
            mixed = acc + acc;
            acc ^= Integer.highestOneBit(seed) ^ aux;
            // the last index whose running hash equals the key wins
            if ((Integer.rotateLeft(acc, 3) ^ mixed ^ aux) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters into consecutive segments with its own chain. Joining the
     * segments restores those characters, no segment is empty, and null text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969084854;
        int aux = swapped ^ 0x39c30fb6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            acc += (state | this.seed) ^ state & 0x25d;
            // state - acc wraps on overflow, so this signed test can take either arm for large
            // words.
            if (state - acc > 0) {
                acc -= (acc ^ state) + (acc - this.seed);
            } else {
                state -= state - aux;
            }
            int mixed = aux ^ (acc + acc) * 891;
            int folded = mixed ^ (mixed ^ mixed);
            state += ((state | folded) ^ state & 0xf6) - (acc + this.seed) * 959;
            aux = folded + (this.seed * folded - (acc - folded));
            int rounds = 4;
            do {
                // The loop runs four times. The character enters through aux - ch on every pass,
                // together with products of state and acc.
                aux = aux - (state * acc ^ aux - ch) ^ (this.seed * acc ^ state * state);
            } while (--rounds > 0);
            current.append(ch);
            // & 5 tests bits 0 and 2 of the mix, and the segment ends after the current character
            // when both are clear. A mix ending in binary 010 ends a segment; 011 does not.
            if (((Integer.rotateLeft(acc, 25) - aux ^ state) & 5) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /**
     * Hashes the first 32 longs of arr from the last of them back to the first. As in hashLongs,
     * each long enters only through the XOR of its two halves. The result packs rotateLeft(acc,
     * 10) ^ state ^ aux on top and acc below.
     */
    public long hashLongsReverse(long[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 969085310;
        int aux = bits ^ 0x39c3117e;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = arr[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // Three passes run, with remaining 2, 1 and 0. Depending on the comparison, each pass
            // subtracts either 0 or aux rotated by state minus (seed ^ acc).
            for (int remaining = 2; remaining >= 0; remaining--) {
                state -= ((aux | remaining) ^ aux & 0x33b) < remaining
                        ? state - state
                        : Integer.rotateLeft(aux, state & 0x1f) - (this.seed ^ acc);
            }
            // The long enters only through lowestOneBit(folded). For example, folded = 12
            // contributes 4, so values whose folds share their lowest set bit contribute alike
            // here.
            aux = Integer.bitCount(this.seed) ^ state ^ (Integer.lowestOneBit(folded) ^ acc) - (Integer.lowestOneBit(this.seed) ^ acc);
            // XORing in lowestOneBit(state) flips exactly one bit of acc, unless state is 0. For
            // example, state = 12 flips bit 2.
            acc ^= Integer.lowestOneBit(state);
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and seed without loops. first also enters on its own, through the
     * comparison with sum × sum and inside one arm, so the arguments are not interchangeable in
     * general.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x39c30e58;
        int sum = mixed + 969084504;
        // The whole conditional is bracketed, so (seed + bits) × 159 is subtracted from whichever
        // arm is taken.
        int folded = (sum * sum != first ? (first + 969084504) * 287 ^ Integer.rotateRight(sum, sum & 0x1f) ^ 0x39c30e58
                : 969084504 - ((seed | bits) ^ bits & 0x179)) - (seed + bits) * 159;
        int product = (bits + folded) * 389;
        return Integer.rotateLeft(folded, 1) ^ product - ((product | folded) ^ product & 0x22d) ^ bits;
    }

    /**
     * Fills 13 bins with one weighted hit, from 1 to 4, for each of the first 64 characters, with
     * acc as the only word carried from one character to the next. Null text gives 13 zeros.
     */
    public int[] histogramThirteen(String text) {
        int acc = Integer.reverseBytes(seed) ^ 0x39c30f39;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            for (int round = 0; round < 4; round++) {
                Integer.rotateLeft(acc, seed & 0x1f);
            }
            int keyed = seed ^ acc;
            int mixed = Integer.highestOneBit(acc) ^ acc ^ (acc ^ ch);
            // The left side is a signed int and ch widens to 0 to 65535, so every negative left
            // side takes the else arm.
            if ((Integer.reverseBytes(acc) ^ keyed) >= ch) {
                mixed += Integer.rotateRight(acc, acc & 0x1f) + (keyed ^ mixed);
                // Adding keyed - acc sets acc to keyed, which is seed XOR the previous acc.
                acc += keyed - acc;
            } else {
                acc ^= ch * acc;
            }
            // The bin is in 0 to 12 after the sign bit is cleared, and the weight (acc & 3) + 1
            // uses the acc just updated.
            counts[((Integer.rotateLeft(mixed, 29) ^ keyed ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds x with seed into one int using a multiplication, an arithmetic shift by seed's low
     * five bits and a 22-bit rotation.
     */
    public int foldInt(int x) {
        int mixed = seed ^ x;
        int bits = 0x39c310dc ^ Integer.bitCount(mixed);
        // Subtracting from 0 and then subtracting again makes spread = mixed + (mixed + x) × 515,
        // modulo 2^32. If mixed and x were both 1, spread would be 1 + 2 × 515 = 1031.
        int spread = mixed - (0 - (mixed + x) * 515);
        int rounds = 3;
        while (--rounds > 0) {
        }
        Integer.lowestOneBit(x);
        // >> keeps the sign, so a negative spread shifts in ones before the rotation. The result
        // is (rotation + bits) ^ spread.
        return Integer.rotateLeft(spread >> (seed & 0x1f), 22) + bits ^ spread;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |aux| + 1,
     * both from a chain of state, acc and aux. As in scaleDoubles, each value keeps its sign and
     * the divisor is at least 1. Null arr gives an empty array.
     */
    public double[] weightDoubles(double[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969085231;
        int aux = swapped ^ 0x39c3112f;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(arr[idx]);
            int rot;
            // highestOneBit(acc) ^ acc clears acc's top set bit, so the left side is never
            // negative. For example, acc = 13 gives 5, which is not above 10.
            if ((Integer.highestOneBit(acc) ^ acc) > 10) {
                state -= aux - state;
                rot = Integer.rotateRight(acc, aux & 0x1f);
            } else {
                rot = (state | state) ^ state & 0xe0;
            }
            int base = acc - rot;
            int mixed = base - ((Integer.highestOneBit(state) ^ state) - Integer.rotateRight(base, state & 0x1f));
            int rounds = 3;
            // The loop runs three times, and each pass rebuilds mixed from the previous mixed,
            // state, aux and seed.
            do {
                int left = (mixed + state) * 319 ^ (state + state) * 443;
                int right = aux ^ state;
                mixed = left + (right - ((state | this.seed) ^ state & 0x19e));
            } while (--rounds > 0);
            aux += aux - this.seed;
            int grown = mixed + mixed * state;
            acc = grown + Integer.rotateRight(grown, this.seed & 0x1f);
            // As in scaleDoubles, the divisor is converted to double before Math.abs, so an
            // extreme aux still gives a positive divisor.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 30) - aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes of data to new bytes with a chain keyed by key ^ seed. Each output
     * byte is the low eight bits of (rotateLeft(acc, 8) + aux) ^ mixed, and null data gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 969085217;
        int aux = swapped ^ 0x39c31121;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // value is a signed byte, so 0xFF takes part as -1 in this product and, through value
            // & 0x1f, as a shift of 31 below.
            int base = (aux & 0x285 ^ (aux | acc)) - (mixed ^ ((mixed | mixed) ^ mixed & 0x31a) - ((mixed | value) ^ mixed & 0x2a6)) * value;
            int sum = base + this.seed;
            // Only branches 1 and 3 change sum; 0 and 2 leave it at base + seed. Branch 3 sets sum
            // to -seed, because sum - (seed + sum) = -seed.
            int branch = (sum ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        sum -= this.seed + sum;
                    }
                } else {
                    sum -= Integer.reverse(base) ^ base;
                }
            }
            mixed = Integer.rotateLeft(acc, sum & 0x1f);
            int valueShift = value & 0x1f;
            aux = mixed >>> valueShift ^ sum;
            // When acc shifted by mixed's low bits equals aux, both aux and mixed are rebuilt.
            // Otherwise acc grows by itself shifted by the byte's low five bits.
            if (acc >> (mixed & 0x1f) == aux) {
                aux += acc + aux;
                mixed ^= (mixed + acc) * 89 + this.seed * aux;
            } else {
                acc += acc << valueShift;
            }
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) + aux ^ mixed);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |aux| + 1.
     * The value's low 32 bits enter through combined, after a four-round mixed loop. Null arr
     * gives an empty array.
     */
    public double[] rescaleDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 969085122;
        int aux = reversed ^ 0x39c310c2;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int mixed = acc + (state - acc ^ ((state | acc) ^ state & 0x6f));
            int rounds = 4;
            do {
                int left;
                int right;
                // The signed test picks which pair of words feeds mixed on this round, and it is
                // re-evaluated after every update.
                if (Integer.rotateLeft(mixed, state & 0x1f) <= state) {
                    left = state | mixed;
                    right = state & 0x267;
                } else {
                    left = mixed | aux;
                    right = mixed & 0x1e9;
                }
                mixed += left ^ right;
            } while (--rounds > 0);
            acc = mixed + Integer.rotateLeft(mixed, this.seed & 0x1f);
            // The double's bits reach state only here, so they affect this value's factor and,
            // through state, every later value.
            int combined = state + (bits ^ acc ^ (aux ^ acc));
            state = combined + (aux * combined + ((this.seed | combined) ^ combined & 0x40));
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 24) - aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Blends two ints and seed in one pass. first enters both through second ^ first ^ seed and
     * directly in combined, and one of four updates is picked from (acc - combined) & 3.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x39c30fec;
        int rot = mixed ^ (Integer.rotateRight(969084908, seed & 0x1f) ^ (mixed ^ mixed));
        int base = 969084908 - (Integer.highestOneBit(seed) ^ 0x39c30fec);
        int combined = first ^ base ^ rot;
        int branch = acc - combined & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= Integer.rotateLeft(base, acc & 0x1f);
                    } else {
                        base += acc ^ base;
                    }
                } else {
                    combined -= acc ^ base;
                }
            } else {
                base = base - combined ^ combined * base;
            }
        } else {
            acc = combined * base ^ ((combined | base) ^ combined & 0x2da);
        }
        int spread = base + Integer.rotateLeft(acc, acc & 0x1f);
        // The loop starts and stops at remaining = 0, so it runs exactly once.
        for (int remaining = 0; remaining >= 0; remaining--) {
            spread = (acc + acc) * 923 - (spread + combined);
            acc += (combined + remaining) * 339 + (combined - acc);
        }
        // By precedence, the result is (combined + spread - seed) ^ (rotateLeft(spread, 5) + acc).
        return combined + (spread - seed) ^ Integer.rotateLeft(spread, 5) + acc;
    }

    /**
     * Encodes the first 64 characters of text as the same number of characters in the range space
     * to underscore. Every input character updates aux, and depending on the comparison below it
     * also rebuilds acc and aux or changes state.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969084600;
        int aux = swapped ^ 0x39c30eb8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            aux = (aux ^ aux * ch + (aux + ch)) + (state >> (acc & 0x1f));
            // The signed int is compared with the character widened to 0 to 65535, so any negative
            // aux ^ seed takes the else arm.
            if ((aux ^ this.seed) > ch) {
                acc = aux - this.seed + ((aux | state) ^ state & 0x2d1);
                aux = ((acc | ch) ^ acc & 0x1c5) + (state << (ch & 0x1f));
            } else {
                state -= aux + state ^ (aux ^ this.seed);
            }
            state -= Integer.rotateLeft(acc, this.seed & 0x1f);
            // The low six bits plus 32 give 32 to 95, matching mixString's output range.
            out.append((char) (((Integer.rotateLeft(acc, 13) - aux ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 give 64. count is also XORed into the starting word, so the list for one count need
     * not be a prefix of the list for a larger count.
     */
    public List<Long> sequenceLongs(int count) {
        int mixed = seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 969084687;
        int aux = swapped ^ 0x39c30f0f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            mixed ^= (aux | acc) ^ aux & 0x312;
            int sum = acc ^ acc + mixed;
            int rot = Integer.rotateRight(mixed, sum & 0x1f);
            acc = sum - seed + rot;
            int spread = aux - ((acc + mixed) * 635 ^ mixed - mixed);
            for (int round = 0; round < 2; round++) {
                // spread × round == spread holds at round 0 only when spread is 0, and at round 1
                // always. The second pass therefore always XORs acc × acc into mixed.
                if (spread * round == spread) {
                    mixed ^= acc * acc;
                } else {
                    spread ^= (acc >> (round & 0x1f)) + (Integer.reverseBytes(spread) ^ acc);
                }
            }
            aux = spread ^ mixed * spread;
            // Each element packs (rotateLeft(acc, 27) - aux) ^ mixed above acc, with acc masked so
            // its sign bits stay out of the high half.
            out.add((long) (Integer.rotateLeft(acc, 27) - aux ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0
     * to 1f, as countOccurrences does, but with a different mixing chain. A null entry counts
     * under a key that is the suffix alone.
     */
    public Map<String, Integer> tallyTokens(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 969084661;
        int aux = bits ^ 0x39c30ef5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = arr[idx];
            if (item != null) {
                item.hashCode();
            }
            aux += aux * state + (aux << (aux & 0x1f));
            int occurrences = 1;
            // aux + state wraps on overflow, so a large positive sum can become negative and take
            // the else arm.
            if (aux + state > 1) {
                aux = (acc + state) * 159;
            } else {
                acc -= Integer.bitCount(state) ^ acc;
            }
            for (int round = 0; round < 3; round++) {
                // Reversing the bytes of state and XORing with state gives the signed word that is
                // tested, once on each of the three rounds.
                if ((Integer.reverseBytes(state) ^ state) >= 10) {
                    aux = aux - this.seed ^ ((acc | aux) ^ acc & 0x125);
                } else {
                    state = state * acc ^ (state + acc) * 855;
                }
            }
            int mixed = (acc + state) * 133 + (Integer.reverse(state) ^ aux);
            state = aux + acc + (acc + mixed) + mixed;
            acc += Integer.rotateRight(state, aux & 0x1f);
            // As in countOccurrences, the suffix is one or two hex digits, and keys from different
            // strings can coincide when the concatenations match.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - aux ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Maps the first 32 bytes of data to new bytes with a chain keyed by key ^ seed. Each output
     * byte is the low eight bits of (rotateLeft(acc, 27) - aux) ^ mixed, and null data gives an
     * empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 969084485;
        int aux = bits ^ 0x39c30e45;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // The test compares 2 × aux with acc, modulo 2^32. Only in the equal case does mixed
            // take the byte directly.
            if (aux + aux == acc) {
                mixed = aux + value;
            } else {
                aux = acc + acc;
            }
            int rot = acc + Integer.rotateLeft(aux, mixed & 0x1f);
            int step;
            // mixed - mixed is 0, so this tests value <= 0. Bytes 0 and 0x80 to 0xFF take the
            // first arm, and 0x01 to 0x7F take the second.
            if (mixed - mixed >= value) {
                mixed -= (mixed << (aux & 0x1f)) + ((mixed | mixed) ^ mixed & 0x1f2);
                step = value ^ rot;
            } else {
                aux *= rot;
                step = rot >>> (seed & 0x1f);
            }
            aux -= step;
            acc = rot + (aux + rot ^ (seed ^ aux)) + (mixed - mixed);
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) - aux ^ mixed);
        }
        return out;
    }

    /**
     * Produces one long for each of the first 32 ints of arr, each the wrapping sum of all
     * per-element addends so far, so out[i] - out[i - 1] recovers element i's addend. Null arr
     * gives an empty array.
     */
    public long[] cumulativeLongsInt(int[] arr) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x39c30edf;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int shifted = state - (acc >> (acc & 0x1f));
            int diff = acc - (shifted + 969084639);
            acc = diff ^ ((diff | value) ^ diff & 0x25e);
            int rot = shifted - (Integer.rotateRight(shifted, this.seed & 0x1f) ^ 0x39c30cdf);
            // The value enters state through highestOneBit(value), and acc takes it in on the line
            // above.
            state = rot * rot + (rot ^ Integer.highestOneBit(value));
            for (int remaining = 2; remaining >= 0; remaining--) {
                // The test compares (constant + acc) × 911 with acc, modulo 2^32. When it fails,
                // state takes a term that changes with remaining across the three passes.
                if ((969084639 + acc) * 911 == acc) {
                    acc = (acc >>> 31) - (acc ^ 0x39c30edf);
                } else {
                    state ^= 969084639 - acc ^ (Integer.highestOneBit(remaining) ^ acc);
                }
            }
            // << binds before &, and & before ^, so each addend is the constant masked to 32 bits
            // XOR the high-half word shifted left by 32. The low half is therefore the same in
            // every addend, and the long sum wraps on overflow.
            running += 969084639 & 0xffffffffL ^ (long) (Integer.rotateLeft(969084639, 5) - acc ^ state) << 32;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Fills 12 bins with one weighted hit, from 1 to 4, for each of the first 64 characters,
     * carrying state and acc between characters. Null text gives 12 zeros.
     */
    public int[] histogramTwelve(String text) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x39c30f80;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int mixed = acc - (Integer.highestOneBit(state) ^ acc ^ state + state);
            int keyed = state ^ this.seed + state;
            int sum = mixed + 969084800;
            state = keyed + (sum + sum);
            for (int round = 0; round < 3; round++) {
                // Both shift distances come from low five bits, and the one from state changes as
                // state grows across the three rounds.
                state += (mixed << (state & 0x1f)) + (969084800 << (this.seed & 0x1f));
            }
            acc = mixed - ((mixed << (this.seed & 0x1f)) - state * 969084800);
            // lowestOneBit(state) ^ state clears the lowest set bit before the low two bits are
            // taken. For example, state = 6 gives 4, which is branch 0.
            int branch = (Integer.lowestOneBit(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (state >>> (state & 0x1f)) - Integer.rotateRight(state, ch & 0x1f);
                    } else {
                        state += state - state;
                    }
                } else {
                    state += (state + 969084800) * 129;
                }
            } else {
                acc -= acc - 969084800;
            }
            // The bin is in 0 to 11 after the sign bit is cleared, and the weight (acc & 3) + 1
            // adds 1 to 4.
            counts[((Integer.rotateLeft(969084800, 28) - acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, count)) longs from a chain that starts at seed ^ count. Each
     * element packs (rotateLeft(acc, 16) + aux) ^ mixed above acc, and a negative count gives an
     * empty list.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 969085084;
        int aux = swapped ^ 0x39c3109c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            mixed ^= (Integer.reverse(seed) ^ mixed) + (Integer.reverse(aux) ^ acc);
            int diff = acc ^ aux - seed;
            acc = diff + Integer.rotateLeft(mixed, diff & 0x1f);
            // acc + idx equals acc only when idx is 0, so the first element takes the else arm and
            // every later element takes the if arm.
            if (acc + idx != acc) {
                aux = acc - seed ^ ((acc | mixed) ^ acc & 0x272);
            } else {
                acc += (seed | mixed) ^ mixed & 0x3c2;
            }
            Integer.highestOneBit(acc);
            // Each of the two rounds subtracts the bit count of the current acc XOR aux, so the
            // second round sees the acc left by the first.
            for (int round = 0; round < 2; round++) {
                acc -= Integer.bitCount(acc) ^ aux;
            }
            out.add((long) (Integer.rotateLeft(acc, 16) + aux ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Places the first 32 values of arr, in input order, into up to six buckets keyed 0 to 5. Each
     * value is stored XORed with the aux computed for that element. Unlike groupByBucket, aux
     * changes for every element, so each entry carries its own mask. Buckets appear in order of
     * first use.
     */
    public Map<Integer, List<Integer>> groupMasked(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969084508;
        int aux = swapped ^ 0x39c30e5c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int mixed = aux ^ (state ^ state) + (state - acc);
            // The branch depends on acc and state only. The value enters through branches 1 and 3
            // and through the stored entry.
            int branch = ((acc | state) ^ acc & 0x2f2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            acc -= (acc + acc) * 599;
                        } else {
                            mixed += (acc >>> (value & 0x1f)) - (mixed >> (acc & 0x1f));
                        }
                    } else {
                        mixed += state * acc;
                    }
                } else {
                    mixed += mixed << (state & 0x1f) ^ ((mixed | value) ^ mixed & 0x1ad);
                }
            } else {
                int swappedState = Integer.reverseBytes(state) ^ acc;
                state = state - this.seed ^ swappedState;
            }
            int product = state * acc;
            aux = (mixed >> (this.seed & 0x1f)) + product;
            int folded = acc ^ (state ^ state) - ((acc | state) ^ acc & 0xa3);
            state ^= (state + this.seed) * 767 ^ folded >> (this.seed & 0x1f);
            acc = folded - (state * state + (folded - this.seed));
            for (int round = 0; round < 2; round++) {
                state ^= this.seed * acc - ((acc | aux) ^ acc & 0x22b);
            }
            // Clearing the sign bit before % 6 keeps the bucket in 0 to 5.
            int bucket = ((Integer.rotateLeft(acc, 22) + aux ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ aux);
        }
        return groups;
    }

    /**
     * Derives one int from each of the first 32 values of arr, then insertion-sorts the derived
     * values. Each value enters only through mixed, after the words have been rebuilt. Null arr
     * gives an empty array.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 969085124;
        int aux = swapped ^ 0x39c310c4;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            Integer.bitCount(acc);
            Integer.rotateLeft(acc, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                aux ^= state * acc;
            }
            int base = state - (aux + aux) * 275;
            int rounds = 2;
            int shift;
            do {
                // Each of the two passes rebuilds aux from acc and base. It then sets shift from
                // the new aux and rebuilds acc with that shift.
                aux = (acc >>> (aux & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ base);
                shift = aux & 0x1f;
                acc = (aux | base) ^ aux & 0x21d ^ aux << shift;
            } while (--rounds > 0);
            // shift keeps the value from the second pass, so aux is shifted by the same distance
            // that last updated acc.
            aux = aux >>> shift ^ ((this.seed | acc) ^ acc & 0x3c7);
            int mixed = base - ((value | aux) ^ aux & 0x1c8 ^ (Integer.reverse(acc) ^ base));
            // Subtracting highestOneBit(mixed) ^ mixed leaves exactly the top set bit of mixed.
            // For example, mixed = 13 gives 8, and a negative mixed gives Integer.MIN_VALUE.
            state = mixed - (Integer.highestOneBit(mixed) ^ mixed);
            out[idx] = Integer.rotateLeft(acc, 16) - aux ^ state;
        }
        // insertion sort; the largest value comes first when descending
        for (int pos = 1; pos < count; pos++) {
            // Example, descending [1, 3, 2]: pos 1 shifts 1 right and places 3, giving [3, 1, 2];
            // pos 2 shifts 1 right, stops at 3 and places 2, giving [3, 2, 1].
            int current = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            out[prev + 1] = current;
        }
        return out;
    }
}
