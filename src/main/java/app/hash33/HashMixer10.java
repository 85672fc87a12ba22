/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, bytes,
 * strings, arrays, matrices and maps into scrambled numbers, printable strings, histograms,
 * groupings, splits or sorted derived values. Each method starts from the public seed field and
 * fixed constants, keeps its own local running values (state, hashValue, accumulator), and folds
 * the input elements into them in a fixed order. Array inputs are cut to 32 elements, matrices to
 * 16 by 16, strings to 64 characters and requested counts to 64, and a null array, matrix or
 * string acts as empty. Methods write no fields, so calls do not affect each other except through
 * changes to seed; mixValue additionally calls into a freshly built HashMixer7.
 */
package app.hash33;

import app.hash120.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer10 {
    /**
     * Assigned once in the constructor and, being final, fixed for the life of the instance.
     */
    public final long baseKey;
    /**
     * Key shared by every routine: each method reads it on entry and again inside its loops rather
     * than only once, so changing it alters all later results and it should not be changed while a
     * call is running. No method writes it.
     */
    public int seed = 709777;

    public HashMixer10() {
        baseKey = 693479624L;
    }

    /**
     * Hashes at most the first 16 rows and, within each row, its first 16 cells, so at most 256
     * cells are mixed. A null row is skipped without touching the running values, and a null or
     * empty matrix returns the packed starting values. The high 32 bits hold a final mix of
     * hashValue, accumulator and state; the low 32 bits hold hashValue itself.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int hashValue = 693480239;
        int accumulator = Integer.reverse(state) ^ 0x2955ab2f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int rowIndex = 0;
        while (rowIndex < rows) {
            int[] row = matrix[rowIndex];
            if (row == null) { rowIndex++; continue; }
            int cols = Math.min(row.length, 16);
            int colIndex = 0;
            while (colIndex < cols) {
                // The index cols - 1 - colIndex walks each row backward: with cols = 3 the cells
                // are read at 2, then 1, then 0.
                int value = matrix[rowIndex][cols - 1 - colIndex];
                int round = 0;
                // Three rounds; round & 31 is 0, 1, 2, so state loses hashValue, then hashValue
                // shifted left by one, then by two.
                while (round < 3) {
                    accumulator = seed * hashValue;
                    state -= hashValue << (round & 31);
                    round++;
                }
                int mixed = hashValue ^ Integer.lowestOneBit(state) ^ value;
                state += state >>> (mixed & 31) ^ (mixed + accumulator) * 711;
                hashValue = mixed + (Integer.lowestOneBit(seed) ^ mixed);
                colIndex++;
            }
            rowIndex++;
        }
        // Shift binds tighter than ^ and & binds tighter than ^, so this is (mix << 32) ^
        // (hashValue & 0xFFFFFFFFL). The (long) cast must come before the shift, because an int
        // shifted by 32 is unchanged in Java. The mask stops sign extension: hashValue = -1
        // contributes only 0x00000000FFFFFFFF instead of flipping every upper bit.
        return (long) (Integer.rotateLeft(hashValue, 23) - accumulator ^ state) << 32 ^ hashValue & 0xFFFFFFFFL;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last position whose derived
     * probe value equals key, or -1 when nothing matches or arr is null or empty. The running
     * values are seeded from seed ^ key, so the same array can give different answers for
     * different keys or seeds.
     */
    public int findIndex(int[] arr, int key) {
        int mixed = seed ^ key;
        int hashValue = 693479931;
        int accumulator = Integer.reverseBytes(mixed) ^ 0x2955a9fb;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int idx = 0;
        while (idx < length) {
            int value = arr[idx];
            int round = 0;
            while (round < 4) {
                mixed -= seed ^ mixed ^ (Integer.reverse(accumulator) ^ mixed);
                round++;
            }
            int step = hashValue - ((accumulator + accumulator) * 435 ^ Integer.rotateRight(accumulator, hashValue & 31));
            int probe = mixed - (Integer.rotateRight(mixed, seed & 31) ^ ((accumulator | seed) ^ accumulator & 0x238));
            // Two passes: when step + k is below probe, probe is rebuilt from step and delta comes
            // from accumulator; otherwise delta is probe doubled and scaled. Either way delta is
            // then XORed into probe.
            for (int k = 0; k < 2; k++) {
                int delta;
                if (step + k < probe) {
                    probe = (seed + step) * 963;
                    delta = accumulator >>> (accumulator & 31);
                } else {
                    delta = (probe + probe) * 215;
                }
                probe ^= delta;
            }
            hashValue = step ^ (Integer.bitCount(seed) ^ accumulator);
            mixed = (accumulator >>> (probe & 31)) + seed * accumulator;
            // A later match overwrites found, so with matches at positions 3 and 7 the method
            // returns 7.
            if ((Integer.rotateLeft(hashValue, 3) + accumulator ^ mixed) == key) found = idx;
            idx++;
        }
        return found;
    }

    /**
     * Uses the same limits as hashMatrix (16 rows, 16 cells per row, null rows skipped, cells read
     * from last to first) but a different mixing chain. The high word folds seed in directly next
     * to the rotated hashValue and accumulator.
     */
    public long checksumMatrix(int[][] matrix) {
        int hashValue = 693480423;
        int accumulator = Integer.reverse(seed) ^ 0x2955abe7;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int rowIndex = 0;
        while (rowIndex < rows) {
            int[] row = matrix[rowIndex];
            if (row == null) { rowIndex++; continue; }
            int cols = Math.min(row.length, 16);
            int colIndex = 0;
            while (colIndex < cols) {
                int value = matrix[rowIndex][cols - 1 - colIndex];
                int j = 2;
                while (j-- > 0) {
                    accumulator = hashValue - hashValue;
                    hashValue ^= Integer.bitCount(hashValue) ^ hashValue ^ hashValue >>> (hashValue & 31);
                }
                int scaled = accumulator * value;
                int shifted = scaled << (scaled & 31);
                // Additive operators bind tighter than ^, so a - b ^ c means (a - b) ^ c here and
                // throughout the class; all int arithmetic wraps on overflow without raising an
                // error.
                int folded = (hashValue - ((accumulator | value) ^ accumulator & 0x213 ^ hashValue - accumulator) ^ scaled ^ scaled - seed)
                        - ((seed >>> (value & 31)) + shifted) + (seed + scaled ^ shifted);
                hashValue = folded - ((Integer.bitCount(value) ^ seed) - (seed + folded) * 557);
                accumulator = scaled - seed * seed;
                colIndex++;
            }
            rowIndex++;
        }
        // Packed the same way as hashMatrix: a mixed value in the high 32 bits and hashValue,
        // masked to avoid sign extension, in the low 32 bits.
        return (long) (Integer.rotateLeft(hashValue, 4) ^ seed ^ accumulator) << 32 ^ hashValue & 0xFFFFFFFFL;
    }

    /**
     * Counts at most the first 32 strings under derived keys: the trimmed string (null becomes
     * empty) followed by a lowercase hex suffix from 0 to 1f taken from the running state. Counts
     * start at 1, and the LinkedHashMap keeps keys in first-seen order. Because the suffix depends
     * on position, equal strings at different positions may be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int hashValue = 693480173;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955aaed;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> count = new LinkedHashMap<>();
        int index = 0;
        while (index < length) {
            String item = input[index];
            // A null element yields hash code 0, the same as an empty string, since the hash code
            // of "" is 0.
            int hashCode = (item == null) ? 0 : item.hashCode();
            int[] terms = new int[4];
            int mixed = accumulator ^ hashValue - hashValue;
            hashValue += (state | state) ^ state & 0x32b;
            state += (state ^ mixed) - hashValue * state;
            accumulator = mixed - (state ^ mixed);
            terms[0] = hashCode * accumulator;
            terms[1] = state * accumulator;
            terms[2] = state * hashValue;
            terms[3] = accumulator ^ state;
            int r = 0;
            while (r < 4) {
                accumulator ^= (seed | state) ^ state & 0x123 ^ terms[r] + hashValue;
                r++;
            }
            // The & 31 limits the suffix to 0..31, so it is one or two hex digits; 26 becomes
            // "1a". Since the suffix length varies, different inputs can build the same key: "a"
            // with suffix 26 and "a1" with suffix 10 both give "a1a", and their counts merge.
            String key = ((input[index] == null) ? "" : input[index].trim()) + Integer.toHexString((Integer.rotateLeft(hashValue, 25) - accumulator ^ state) & 31);
            Integer existing = count.get(key);
            // A missing key makes get return null, which starts the count at 1; otherwise the
            // stored count is increased by one.
            int newCount = (existing == null) ? 1 : (existing + 1);
            count.put(key, newCount);
            index++;
        }
        return count;
    }

    /**
     * Pure function of value and seed with no input loop: a single comparison chooses how mask,
     * hashValue and accumulator are adjusted, and one further conditional step runs before the
     * final fold.
     */
    public int scramble(int value) {
        int accumulator = seed ^ value;
        int mask = Integer.reverseBytes(accumulator) ^ 0x2955a8db;
        int hashValue = 693479643 * value ^ Integer.rotateLeft(accumulator, mask & 31);
        if (((hashValue | accumulator) ^ hashValue & 0x18c) >= mask) {
            mask += (Integer.reverse(hashValue) ^ accumulator) - (mask + value);
            hashValue = hashValue * hashValue ^ ((seed | accumulator) ^ accumulator & 0x32f);
        } else {
            accumulator -= Integer.reverseBytes(accumulator) ^ hashValue;
        }
        int idx = 0;
        // Runs exactly once: idx is 0 on the first test and 1 on the second.
        while (idx++ < 1) {
            if (((mask | accumulator) ^ mask & 0x22a) != accumulator) {
                hashValue = (mask + value) * 817;
            } else {
                accumulator -= (hashValue << (hashValue & 31)) + Integer.rotateLeft(hashValue, mask & 31);
            }
        }
        int folded = mask - (((hashValue | mask) ^ hashValue & 0x355) - (mask + accumulator));
        return Integer.rotateLeft(hashValue, 8) + (folded - (folded + hashValue) * 397) ^ accumulator;
    }

    /**
     * Builds one derived value per input element, at most 32, and returns those derived values
     * sorted rather than the inputs themselves; descending picks largest first. A null or empty
     * input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int hashValue = 693479765;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        int index = 0;
        while (index < length) {
            int value = input[index];
            int round = 0;
            // Three rounds. When hashValue rotated by state & 31 is anything other than 30,
            // hashValue takes the XOR of state and its byte-reversed form; otherwise state is
            // XORed with itself shifted left.
            while (round < 3) {
                int shift = state & 31;
                if (Integer.rotateLeft(hashValue, shift) != 30) {
                    hashValue ^= Integer.reverseBytes(state) ^ state;
                } else {
                    state ^= state << shift;
                }
                round++;
            }
            hashValue += (hashValue + state) * 897 + Integer.rotateRight(state, state & 31);
            int shift = value & 31;
            int spread = (state >> shift) - (seed + state);
            out[index] = Integer.rotateLeft(hashValue, 15) ^ state ^ spread + (state >>> shift ^ ((spread | state) ^ spread & 0xe9));
            index++;
        }
        index = 0;
        // Selection sort: each pass finds the extreme of out[index..length-1] and swaps it into
        // position index; when pos equals index the swap leaves the array unchanged. The strict
        // comparison keeps the first of several equal extremes, and with at most 32 entries the
        // quadratic cost stays small.
        while (index < length) {
            int swap = index + 1;
            int pos = index;
            while (swap < length) {
                if (descending ? out[swap] > out[pos] : out[swap] < out[pos]) pos = swap;
                swap++;
            }
            int tmp = out[index];
            out[index] = out[pos];
            out[pos] = tmp;
            index++;
        }
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, in input
     * order. Each output character is (x & 0x3f) + 32, so it lies in 32..95: 0 maps to a space, 33
     * to 'A' and 63 to '_'. Null input gives an empty string.
     */
    public String scrambleText(String in) {
        int hashValue = 693480442;
        int accumulator = Integer.reverseBytes(seed) ^ 0x2955abfa;
        String s = (in == null) ? "" : in;
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < length) {
            char c = s.charAt(i);
            int step = hashValue ^ (hashValue + accumulator) * 427;
            accumulator += step + seed;
            hashValue = seed >> (step & 31);
            // The selector reads only seed, so the same branch is taken for every character within
            // one call.
            int mode = ((seed | seed) ^ (seed & 0x192)) & 3;
            if (mode == 0) {
                accumulator = Integer.lowestOneBit(accumulator) ^ seed;
            } else if (mode == 1) {
                hashValue = hashValue + accumulator;
                hashValue = hashValue ^ (Integer.bitCount(seed) ^ seed);
            } else if (mode == 2) {
                hashValue = hashValue + (Integer.lowestOneBit(seed) ^ accumulator) + ((hashValue | seed) ^ (hashValue & 0xea));
            } else {
                hashValue = hashValue ^ (((c + accumulator) * 547) + (seed * hashValue));
            }
            sb.append((char) (((Integer.rotateLeft(hashValue, 28) + accumulator ^ seed) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to a derived int. state, hashValue and accumulator carry
     * forward from element to element, so out[i] depends only on seed and input[0..i], and
     * changing one element can alter its own output and every later one.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int hashValue = 693480091;
        int accumulator = Integer.bitCount(state) ^ 0x2955aa9b;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        int index = 0;
        while (index < count) {
            int value = input[index];
            int shifted = accumulator - (state << (seed & 31));
            accumulator = shifted - (shifted + hashValue);
            int round = 2;
            // The do-while with round starting at 2 runs its body twice, with round equal to 2 and
            // then 1.
            do {
                int left;
                int right;
                if (Integer.rotateLeft(hashValue, state & 31) != accumulator) {
                    left = (accumulator + accumulator) * 93;
                    right = Integer.rotateLeft(hashValue, seed & 31);
                } else {
                    left = Integer.bitCount(accumulator) ^ hashValue;
                    right = hashValue * round;
                }
                state ^= left ^ right;
            } while (--round > 0);
            state = Integer.rotateLeft(hashValue, state & 31);
            Integer.bitCount(value);
            int s = 0;
            while (s < 3) {
                accumulator -= hashValue - seed - (hashValue >> (state & 31));
                s++;
            }
            hashValue -= (value | state) ^ state & 0x219 ^ accumulator << (accumulator & 31);
            out[index] = Integer.rotateLeft(hashValue, 17) ^ state ^ accumulator;
            index++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks while reading them from last to first, so each
     * chunk holds its characters in reverse and joining all chunks gives that prefix reversed:
     * "abc" yields pieces that join to "cba". A chunk closes after any character whose derived
     * value has its low three bits clear; the leftover forms a final chunk, and empty input
     * returns an empty array.
     */
    public String[] splitText(String text) {
        int state = seed;
        Integer.bitCount(state);
        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int hashValue = 693480431;
        int iteration = 0;
        while (iteration < length) {
            char c = s.charAt(length - 1 - iteration);
            int mixed = state ^ state - hashValue;
            int code = mixed ^ c;
            int mode = (mixed ^ hashValue) & 3;
            if (mode == 0) {
                code += mixed * c ^ ((mixed | hashValue) ^ mixed & 0x220);
            } else if (mode == 1) {
                mixed -= (mixed >> (mixed & 31)) + ((mixed | mixed) ^ mixed & 0x3e);
            } else if (mode == 2) {
                mixed = hashValue - seed;
            } else {
                mixed -= seed * hashValue - ((hashValue | c) ^ hashValue & 0x237);
            }
            int rep = 0;
            // Three rounds each add hashValue * code to hashValue; code ^ code is 0, so it adds
            // nothing.
            while (rep < 3) {
                hashValue += hashValue * code + (code ^ code);
                rep++;
            }
            hashValue += (mixed + c) * 745 + Integer.rotateRight(hashValue, c & 31);
            state = (mixed ^ code) + (code ^ code);
            sb.append(c);
            // Testing & 7 against 0 closes a chunk whenever bits 0, 1 and 2 of the mixed value are
            // all clear.
            if (((Integer.rotateLeft(hashValue, 30) - code ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            iteration++;
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one long per element, at most 32. Each entry is the XOR of the packed per-element
     * values up to that point, so out[0] is element 0's own packed value and out[i] ^ out[i-1]
     * recovers element i's value.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        int hashValue = 693480051;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955aa73;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        int idx = 0;
        long cumulative = 0L;
        while (idx < limit) {
            int point = input[idx];
            int mixed = state - (hashValue * hashValue ^ (hashValue ^ point)) + (accumulator - point);
            state = mixed - (seed ^ mixed ^ accumulator >>> (hashValue & 31));
            hashValue -= ((state | hashValue) ^ state & 0x2d6) - ((state | state) ^ state & 0x3db);
            int iter = 4;
            // With iter starting at 4 the do-while body runs four times; each round either resets
            // hashValue from accumulator and state or rebuilds state, depending on hashValue
            // shifted right by state & 31.
            do {
                if (hashValue >> (state & 31) >= 2) {
                    hashValue = (accumulator ^ state) + ((accumulator | state) ^ accumulator & 0x12b);
                } else {
                    state = accumulator * hashValue + (Integer.lowestOneBit(hashValue) ^ hashValue);
                }
            } while (--iter > 0);
            cumulative ^= (long) (Integer.rotateLeft(hashValue, 16) - accumulator ^ state) << 32 ^ hashValue & 0xFFFFFFFFL;
            out[idx] = cumulative;
            idx++;
        }
        return out;
    }

    /**
     * Derives one value per input element, at most 32, then sorts those derived values with
     * insertion sort; desc selects descending order. Null or empty input gives an empty array.
     */
    public int[] insertionSort(int[] input, boolean desc) {
        int state = seed;
        int hashValue = 693479670;
        int accumulator = Integer.bitCount(state) ^ 0x2955a8f6;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[len];
        int i = 0;
        while (i < len) {
            int val = input[i];
            int stepped = state + (state + accumulator) * 119;
            state = stepped - ((stepped + stepped) * 149 ^ stepped * stepped);
            int mixed = accumulator - ((hashValue | state) ^ hashValue & 0x207);
            hashValue -= Integer.highestOneBit(val) ^ hashValue;
            accumulator = mixed ^ (mixed - seed ^ ((hashValue | val) ^ hashValue & 0x2a7));
            int j = 0;
            while (j < 3) {
                if (seed + hashValue == accumulator) {
                    hashValue += Integer.rotateLeft(accumulator, val & 31);
                } else {
                    hashValue = state - hashValue;
                }
                j++;
            }
            arr[i] = Integer.rotateLeft(hashValue, 19) + accumulator ^ state;
            i++;
        }
        i = 1;
        while (i < len) {
            int key = arr[i];
            int j2 = i - 1;
            // Shifts each larger entry (or smaller, when desc) one slot right until key's place is
            // found. The comparison is strict, so the loop stops at an equal value and equal
            // values keep their relative order. j2 can reach -1, in which case key goes to index
            // 0.
            while (j2 >= 0 && ((desc) ? arr[j2] < key : arr[j2] > key)) {
                arr[j2 + 1] = arr[j2];
                j2--;
            }
            arr[j2 + 1] = key;
            i++;
        }
        return arr;
    }

    /**
     * Pure function of v and seed: two rounds choose between a scaled reset and an XOR update of
     * state, then three rounds feed folded into low or adjust n before the final rotate and XOR.
     */
    public int mixInt(int v) {
        int state = v ^ seed;
        int n = Integer.reverse(state) ^ 0x2955a927;
        int r = 2;
        // while (r-- > 0) with r = 2 runs twice, with r equal to 1 and then 0 inside the body, so
        // the else branch subtracts 1 on the first round and 0 on the second.
        while (r-- > 0) {
            if ((state + state) * 557 < n) state = (state + n) * 905 + (0x2955a927 ^ state);
            else state ^= 693479719 - r + ((state | n) ^ state & 0x290);
        }
        int t = 693479719 + state * n ^ state - v;
        int low = state - ((state | seed) ^ state & 0x135);
        int mixed = t ^ (seed ^ t ^ low * v);
        int folded = mixed + v * mixed;
        r = 0;
        // Counting up from r = 0, while (r++ < 3) runs three times.
        while (r++ < 3) {
            if ((Integer.bitCount(n) ^ folded) != folded) low ^= folded * folded;
            else n += (low >> (low & 31)) - (Integer.bitCount(seed) ^ n);
        }
        return Integer.rotateLeft(folded, 28) + n ^ low;
    }

    /**
     * Spreads the first 64 characters over 8 buckets; each character adds a weight of 1 to 4 to
     * one bucket. For L characters the bucket total therefore lies between L and 4L, so 10
     * characters give a total from 10 to 40. Null or empty text returns eight zeros.
     */
    public int[] charHistogram(String txt) {
        int state = seed;
        int hashValue = 693480551;
        int accumulator = Integer.bitCount(state) ^ 0x2955ac67;
        String s = (txt == null) ? "" : txt;
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        int i = 0;
        while (i < length) {
            char ch = s.charAt(i);
            int k = 2;
            while (k-- > 0) {
                hashValue = hashValue - (Integer.reverse(hashValue) ^ accumulator ^ (accumulator + state) * 957) ^ accumulator * k;
            }
            int mixed = accumulator ^ ch;
            state = mixed ^ ((mixed | ch) ^ mixed & 0xaa ^ mixed - hashValue);
            accumulator += ch * accumulator;
            // Masking with 0x7fffffff clears the sign bit before % 8, so the index stays in 0..7
            // even when the mixed value is negative. The weight (accumulator & 3) + 1 is 1..4; for
            // example accumulator & 3 = 2 adds 3.
            buckets[((Integer.rotateLeft(hashValue, 1) + accumulator ^ state) & 0x7fffffff) % 8] += (accumulator & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Has the same shape as sortInts (derive up to 32 values, then selection-sort them by desc),
     * but the mixing branch is picked for each element from accumulator shifted right by state &
     * 31, masked to 0..3.
     */
    public int[] sortIntsAlt(int[] input, boolean desc) {
        int state = seed;
        int hashValue = 693479757;
        int accumulator = Integer.reverse(state) ^ 0x2955a94d;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[length];
        int i = 0;
        while (i < length) {
            int val = input[i];
            hashValue = hashValue + seed ^ state >>> (val & 31);
            state += (accumulator >> (accumulator & 31)) + (hashValue ^ val);
            int mode = accumulator >>> (state & 31) & 3;
            if (mode == 0) {
                hashValue -= Integer.rotateRight(state, hashValue & 31) ^ (hashValue ^ state);
            } else if (mode == 1) {
                accumulator ^= (Integer.highestOneBit(val) ^ hashValue) + (accumulator - val);
            } else if (mode == 2) {
                hashValue += val + state ^ hashValue + hashValue;
            } else {
                accumulator += (Integer.lowestOneBit(seed) ^ hashValue) - (val ^ accumulator);
            }
            accumulator += (hashValue | hashValue) ^ hashValue & 0x381;
            arr[i] = Integer.rotateLeft(hashValue, 25) ^ state ^ accumulator;
            i++;
        }
        i = 0;
        while (i < length) {
            int walker = i + 1;
            int min = i;
            while (walker < length) {
                // The strict comparison keeps the earliest of equal extremes; when min stays at i,
                // the swap leaves the array unchanged.
                if (desc ? arr[walker] > arr[min] : arr[walker] < arr[min]) min = walker;
                walker++;
            }
            int tmp = arr[i];
            arr[i] = arr[min];
            arr[min] = tmp;
            i++;
        }
        return arr;
    }

    /**
     * Passes value through mixIntAlt on a HashMixer7 built anew on each call, then mixes the
     * returned token with seed; the token also sets the final rotation through token & 31.
     */
    public int mixValue(int value) {
        HashMixer7 signer = new HashMixer7();
        int token = signer.mixIntAlt(value);
        int mixed = seed ^ token;
        int baseMask = Integer.reverseBytes(mixed) ^ 0x2955a947;
        int v = mixed - (mixed - 693479751 ^ baseMask - 693479751);
        v = v - (v + baseMask ^ Integer.rotateLeft(v, baseMask & 31));
        int folded = v ^ (seed ^ v);
        int spread = baseMask - (Integer.highestOneBit(token) ^ folded);
        int result = Integer.rotateRight(693479751, token & 31) ^ 0x2955a947;
        int i = 4;
        // With i starting at 4, the do-while applies the update four times.
        do {
            result = result - (spread + result) + folded;
        } while (--i > 0);
        return Integer.rotateLeft(result, 23) ^ folded ^ spread;
    }

    /**
     * Maps up to 32 ints to derived ints; running values carry forward, so out[i] depends only on
     * seed and input[0..i].
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int hashValue = 693480085;
        int accumulator = Integer.bitCount(state) ^ 0x2955aa95;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[length];
        int index = 0;
        while (index < length) {
            int item = input[index];
            int round = 2;
            // Counting down from 2, the body sees round as 1 and then 0, and those values feed the
            // comparison with seed ^ accumulator.
            while (round-- > 0) {
                if ((seed ^ accumulator) > round) hashValue = (state << (accumulator & 31)) - hashValue * hashValue;
                else state += accumulator + hashValue - Integer.rotateLeft(state, hashValue & 31);
            }
            accumulator += hashValue ^ state;
            int mixed = state * accumulator ^ (item ^ state);
            state = mixed - (mixed ^ hashValue);
            arr[index] = Integer.rotateLeft(hashValue, 13) - accumulator ^ state;
            index++;
        }
        return arr;
    }

    /**
     * Spreads the first 64 characters over 12 slots, in input order, adding a weight of 1 to 4 per
     * character; the total therefore lies between the character count and four times it. Null or
     * empty input gives twelve zeros.
     */
    public int[] hashBuckets(String input) {
        int state = seed;
        int hashValue = 693480391;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955abc7;
        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] slots = new int[12];
        int pos = 0;
        while (pos < limit) {
            char c = s.charAt(pos);
            int n = accumulator - (hashValue - c);
            int doubled = n + n;
            int x = hashValue + (n >>> (hashValue & 31) ^ doubled);
            // The & 3 limits branch to the four numbered cases. Cases 0 and 1 replace n, case 2 is
            // the only one that changes state, and case 3 is the only one that changes x.
            int branch = Integer.rotateRight(x, x & 31) & 3;
            switch (branch) {
                case 0:
                    n = doubled;
                    break;
                case 1:
                    n = x * x;
                    break;
                case 2:
                    state ^= c + state + ((seed | x) ^ x & 0x1bc);
                    break;
                case 3:
                    int shift = n & 31;
                    x += Integer.rotateRight(x, shift) - (state >>> shift);
                    break;
                default:
                    n ^= x + state ^ state - seed;
                    break;
            }
            hashValue = x ^ (Integer.rotateLeft(state, x & 31) ^ (x + state) * 893);
            state ^= (n | hashValue) ^ n & 0x2a1 ^ hashValue << (seed & 31);
            accumulator = n + (state + state);
            // Clearing the sign bit before % 12 keeps the slot index in 0..11.
            slots[((Integer.rotateLeft(hashValue, 13) + accumulator ^ state) & 0x7fffffff) % 12] += (accumulator & 3) + 1;
            pos++;
        }
        return slots;
    }

    /**
     * Folds up to 32 longs into one packed long. Each element runs three phase rounds and then a
     * branch that compares a masked combination of accumulator and state with state. Null or empty
     * input returns the packed starting values.
     */
    public long mixLongs(long[] input) {
        int state = seed;
        int hashValue = 693480068;
        int accumulator = Integer.reverse(state) ^ 0x2955aa84;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = 0;
        while (idx < len) {
            long value = input[idx];
            int phase = 3;
            while (phase-- > 0) {
                hashValue += (accumulator ^ accumulator) + (state + hashValue);
                state = (hashValue | accumulator) ^ hashValue & 0x1c1;
            }
            int shift = accumulator & 31;
            int rotated = hashValue + (Integer.rotateRight(hashValue, shift) - (state + hashValue) * 23);
            state -= accumulator * state - (state + seed) * 231;
            hashValue = rotated + ((seed + accumulator) * 635 + Integer.rotateRight(rotated, shift));
            // The condition holds when the masked combination differs from state; the two branches
            // rebuild accumulator in different ways, and both use the hashValue just computed.
            if (((accumulator | state) ^ accumulator & 0x1c3) != state) {
                accumulator = accumulator - ((accumulator + state) * 767 ^ ((accumulator | seed) ^ accumulator & 0xc0))
                        ^ (Integer.lowestOneBit(seed) ^ hashValue) + ((seed | state) ^ state & 0x114);
            } else {
                accumulator = (hashValue + seed) * 563 + (accumulator ^ Integer.bitCount(seed));
            }
            idx++;
        }
        return (long) (Integer.rotateLeft(hashValue, 23) ^ state ^ accumulator) << 32 ^ hashValue & 0xFFFFFFFFL;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, walking the input from
     * last to first, so output position 0 corresponds to the last character considered.
     */
    public String scrambleString(String input) {
        int state = seed;
        int hashValue = 693480356;
        int accumulator = Integer.bitCount(state) ^ 0x2955aba4;
        String s = (input == null) ? "" : input;
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < L) {
            char c = s.charAt(L - 1 - i);
            int sum = accumulator + state;
            hashValue = (hashValue ^ sum * 667) - (c + accumulator ^ sum);
            state -= (Integer.reverse(hashValue) ^ accumulator) - Integer.rotateLeft(state, hashValue & 31);
            int pass = 3;
            while (pass-- > 0) {
                // Inside the loop pass takes the values 2, 1 and 0, so on the last round hashValue
                // * pass is 0, which is below 27, and the else branch always runs on that round.
                if (hashValue * pass >= 27) {
                    state += (seed + hashValue) * 369;
                } else {
                    accumulator = accumulator & 0x3c4 ^ (accumulator | accumulator);
                }
            }
            sb.append((char) (((Integer.rotateLeft(hashValue, 9) ^ state ^ accumulator) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 elements, read from last to first, into buckets keyed 0..12. The TreeMap
     * returns keys in ascending order and each list keeps insertion order. The stored entries are
     * element ^ accumulator, not the raw elements, and a key appears only if at least one element
     * landed in its bucket.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int hashValue = 693479812;
        int accumulator = Integer.reverse(state) ^ 0x2955a984;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int idx = 0;
        while (idx < len) {
            int[] vals = new int[4];
            int element = input[len - 1 - idx];
            accumulator -= Integer.highestOneBit(element) ^ state;
            hashValue -= state >>> (element & 31);
            int mixA = state ^ hashValue + element - (state + hashValue);
            vals[0] = hashValue * accumulator;
            vals[1] = hashValue >> (seed & 31);
            vals[2] = (hashValue + mixA) * 123;
            vals[3] = hashValue * mixA;
            int w = 0;
            while (w < 4) {
                accumulator -= Integer.lowestOneBit(accumulator) ^ accumulator ^ hashValue >>> (vals[w] & 31);
                w++;
            }
            state = mixA ^ mixA - mixA + (accumulator >>> (mixA & 31));
            int d = 0;
            while (d < 2) {
                state += state >>> (seed & 31);
                hashValue += (hashValue + accumulator) * 713;
                d++;
            }
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int idx2 = ((Integer.rotateLeft(hashValue, 14) - accumulator ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(idx2);
            // The list is created on a bucket's first element; later elements append to the same
            // list.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx2, bucket);
            }
            bucket.add(element ^ accumulator);
            idx++;
        }
        return buckets;
    }

    /**
     * Produces n packed longs with n clamped to 0..64: -5 gives an empty list and 100 gives 64
     * entries. n also seeds the running values through seed ^ n, so the first entries for n = 3
     * and n = 4 can differ.
     */
    public List<Long> generateSequence(int n) {
        int mixed = seed ^ n;
        int hashValue = 693480552;
        int accumulator = Integer.reverseBytes(mixed) ^ 0x2955ac68;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < total) {
            int shifted = mixed >> (accumulator & 31);
            if (accumulator - i < 31) {
                hashValue += (shifted | accumulator) ^ shifted & 0xbd;
                mixed = shifted + i;
            } else {
                mixed = shifted + shifted * hashValue;
            }
            // Four rounds rebuild accumulator from hashValue and the doubled, scaled mixed value,
            // each round using the previous round's result.
            for (int k = 0; k < 4; k++) {
                accumulator = hashValue - accumulator + (mixed + mixed) * 829;
            }
            int spread = accumulator + (accumulator >> (mixed & 31));
            hashValue -= (seed ^ hashValue) + (mixed + spread) * 475;
            accumulator = spread ^ (Integer.reverseBytes(mixed) ^ spread);
            // High word: the rotated hashValue mixed with mixed and accumulator; low word:
            // hashValue, masked so it does not sign-extend.
            long pack = (long) (Integer.rotateLeft(hashValue, 2) ^ mixed ^ accumulator) << 32 ^ hashValue & 0xFFFFFFFFL;
            out.add(pack);
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one packed long; null or empty input
     * returns the packed starting values.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int hashValue = 693479783;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955a967;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = 0;
        while (idx < count) {
            long val = input[count - 1 - idx];
            int mixed = Integer.rotateRight(hashValue, hashValue & 31) + (seed + hashValue) ^ accumulator;
            for (int k = 0; k < 3; k++) {
                hashValue = mixed * mixed;
            }
            state = mixed - mixed;
            idx++;
            accumulator = mixed ^ (state ^ hashValue ^ state >>> (state & 31));
        }
        return (long) (Integer.rotateLeft(hashValue, 18) + accumulator ^ state) << 32 ^ hashValue & 0xFFFFFFFFL;
    }

    /**
     * Works like splitText (first 64 characters read from last to first, leftover kept as a final
     * chunk) but returns a List and closes a chunk when bit 1 (value 2) of the derived value is
     * clear.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int hashValue = 693479860;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955a9b4;
        String s = (input == null) ? "" : input;
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < length) {
            char c = s.charAt(length - 1 - i);
            int stepped = hashValue + (accumulator + seed) * 765;
            int reduced = stepped - (stepped >> (seed & 31));
            int mixed = state ^ reduced ^ state >>> (seed & 31);
            hashValue = reduced - (Integer.reverseBytes(mixed) ^ reduced) + Integer.rotateLeft(accumulator, seed & 31);
            int repeat = 3;
            // Three rounds; each rotates momentum right by its own low five bits, so the amount
            // changes as accumulator changes.
            while (repeat-- > 0) {
                int momentum = accumulator + (mixed + mixed);
                accumulator = Integer.rotateRight(momentum, momentum & 31);
            }
            state = mixed - (Integer.reverseBytes(seed) ^ mixed ^ (hashValue ^ accumulator));
            accumulator ^= hashValue - seed;
            builder.append(c);
            if (((Integer.rotateLeft(hashValue, 22) + accumulator ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
            i++;
        }
        if (builder.length() > 0) parts.add(builder.toString());
        return parts;
    }

    /**
     * Pure function of x, y and seed. The XOR base t is symmetric in x and y, but the
     * highestOneBit(x) term is not, so combine(x, y) and combine(y, x) may differ.
     */
    public int combine(int x, int y) {
        int t = y ^ x ^ seed;
        Integer.bitCount(t);
        int k = 732989696 - (693480496 * t + (t - 693480496));
        int m = ((seed | k) ^ k & 0x2e7) - (k ^ k) - (Integer.highestOneBit(x) ^ k);
        return Integer.rotateLeft(10581 + (k + k) * 41, 16) + k ^ m;
    }

    /**
     * Depends on x and y only through t = x ^ y ^ seed, so swapping the arguments never changes
     * the result and pairs with the same XOR agree: (1, 2) and (0, 3) both have x ^ y equal to 3.
     */
    public int combineAlt(int x, int y) {
        int t = x ^ y;
        t = t ^ seed;
        int b = Integer.bitCount(t);
        int c = 693480186;
        int d = b ^ 0x2955aafa;
        int i = 3;
        // Three rounds each advance c from t and shrink d by d ^ t, before e and mixed are derived
        // from both.
        while (i-- > 0) {
            c = c + ((t ^ c) - ((c | t) ^ (c & 0x2ff)));
            d = d - (d ^ t);
        }
        int e = d - Integer.rotateRight(t, c & 31) ^ (c ^ t);
        int mixed = t + ((e | c) ^ e & 0x21f);
        for (int j = 0; j < 2; j++) {
            if (mixed + c < c) {
                e += e * mixed;
            } else {
                mixed ^= (mixed + j) * 421;
            }
        }
        return mixed ^ Integer.rotateLeft(c, 25) + e;
    }

    /**
     * Same 16 by 16 limits and null-row skipping as hashMatrix, but each row's cells are read from
     * first to last, and each cell's value sets the rotation applied to hashValue.
     */
    public long hashNested(int[][] nested) {
        int state = seed;
        int hashValue = 693480295;
        int accumulator = Integer.bitCount(state) ^ 0x2955ab67;
        int rows = (nested == null) ? 0 : Math.min(nested.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = nested[r];
            if (row == null) { r++; continue; }
            int cols = Math.min(row.length, 16);
            int c = 0;
            while (c < cols) {
                int value = nested[r][c];
                int rotated = accumulator + Integer.rotateRight(hashValue, value & 31);
                int spread = rotated + ((rotated + rotated) * 551 ^ Integer.rotateLeft(state, state & 31));
                hashValue = spread * value ^ (value + spread) * 919;
                int next = (state + hashValue) * 429 - (hashValue >> (spread & 31));
                Integer.rotateRight(hashValue, hashValue & 31);
                int k = 0;
                // while (k++ < 2) runs twice; each round sets state from seed and hashValue.
                while (k++ < 2) {
                    state = (seed + hashValue) * 397;
                }
                accumulator = next - Integer.rotateRight(state, seed & 31);
                c++;
            }
            r++;
        }
        // The high word mixes the rotated hashValue, accumulator and state; the low word is
        // hashValue, masked to avoid sign extension.
        return (long) (Integer.rotateLeft(hashValue, 14) - accumulator ^ state) << 32 ^ hashValue & 0xFFFFFFFFL;
    }

    /**
     * Copies the entries into a new LinkedHashMap in the source map's iteration order, renaming
     * each key to prefix + key + a hex suffix from the running state. A null map gives an empty
     * map and a null prefix acts as empty; null keys or values become the text "null" through
     * String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int hashValue = 693480044;
        int accumulator = Integer.bitCount(state) ^ 0x2955aa6c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // 0x2ec has bits 0 and 1 clear, so branch equals state & 3; a state whose low bits are
            // 10 or 11 takes the last branch.
            int branch = ((state | state) ^ (state & 0x2ec)) & 3;
            if (branch == 0) {
                state += Integer.rotateRight(accumulator, keyHash & 31);
            } else if (branch == 1) {
                hashValue += Integer.rotateRight(state, hashValue & 31) + ((hashValue | hashValue) ^ hashValue & 0x313);
            } else {
                state = seed ^ hashValue;
            }
            hashValue -= hashValue << (state & 31) ^ accumulator + keyHash;
            int swapped = Integer.reverseBytes(keyHash) ^ accumulator;
            state = (seed + hashValue) * 851 - (Integer.reverse(state ^ (swapped ^ (hashValue + seed) * 981)) ^ accumulator);
            int loop = 0;
            while (loop++ < 2) {
                accumulator -= Integer.rotateLeft(hashValue, hashValue & 31);
            }
            // toHexString prints the full 32-bit value as unsigned without leading zeros, so the
            // suffix is 1 to 8 digits (-1 gives "ffffffff"). If two entries build the same key,
            // the later put replaces the earlier value.
            String prefixKey = p + key + Integer.toHexString(Integer.rotateLeft(hashValue, 20) - accumulator ^ state);
            String value = String.valueOf(entry.getValue());
            out.put(prefixKey, value);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks in input order, so joining the chunks gives that
     * prefix back unchanged. A chunk closes after any character whose derived value has its low
     * three bits clear; leftover characters form the final chunk.
     */
    public List<String> splitByMask(String input) {
        int state = seed;
        int hashValue = 693480534;
        int accumulator = Integer.reverse(state) ^ 0x2955ac56;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int idx = 0;
        while (idx < len) {
            char c = s.charAt(idx);
            int mode = (Integer.reverse(state) ^ accumulator) & 3;
            if (mode == 0) { state -= (accumulator + hashValue) * 897 ^ ((hashValue | state) ^ hashValue & 0x5f);
            } else if (mode == 1) { accumulator += hashValue * hashValue;
            } else if (mode == 2) { state ^= seed ^ accumulator;
            } else { accumulator += (state + hashValue) * 309; }
            int doubled = accumulator ^ accumulator + accumulator;
            state += state * state + (doubled + state);
            accumulator = doubled ^ doubled + state;
            for (int k = 0; k < 4; k++) {
                // Four rounds; unless lowestOneBit(state) ^ accumulator equals 8, hashValue takes
                // the XOR of accumulator, state and their sum, and otherwise hashValue shifted
                // right by state & 31.
                hashValue ^= (Integer.lowestOneBit(state) ^ accumulator) != 8 ? accumulator ^ state ^ accumulator + state : hashValue >>> (state & 31);
            }
            buf.append(c);
            if (((Integer.rotateLeft(hashValue, 18) - accumulator ^ state) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            idx++;
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, read from last to first;
     * seed enters through the starting hashValue and through product on every character.
     */
    public String scrambleSimple(String input) {
        int state = seed;
        int hashValue = 0x2955ab3f ^ Integer.reverse(state);
        String txt = (input == null) ? "" : input;
        int size = Math.min(txt.length(), 64);
        StringBuilder build = new StringBuilder();
        int idx = 0;
        while (idx < size) {
            char ch = txt.charAt(size - 1 - idx);
            int k = 4;
            while (--k > 0) {}
            int product = seed * hashValue;
            state = (state ^ state) + (hashValue - ch ^ product * ch);
            hashValue += (product | state) ^ product & 0xc4;
            Integer.bitCount(state);
            int t = 0;
            // Two rounds of hashValue - 2 * hashValue * 37, which is hashValue multiplied by -73
            // each time, with int wraparound.
            while (t++ < 2) {
                hashValue = hashValue - ((hashValue + hashValue) * 37);
            }
            build.append((char) (((Integer.rotateLeft(product, 18) + hashValue ^ state) & 0x3f) + 32));
            idx++;
        }
        return build.toString();
    }

    /**
     * Same 16 by 16 limits and null-row skipping as hashMatrix, with each row's cells read from
     * last to first; each cell's value sets the shift used on accumulator and hashValue.
     */
    public long hashNestedAlt(int[][] arr) {
        int state = seed;
        int hashValue = 693479765;
        int accumulator = Integer.bitCount(state) ^ 0x2955a955;
        int height = (arr == null) ? 0 : Math.min(arr.length, 16);
        int row = 0;
        while (row < height) {
            int[] current = arr[row];
            if (current == null) { row++; continue; }
            int width = Math.min(current.length, 16);
            int col = 0;
            while (col < width) {
                int val = arr[row][width - 1 - col];
                int mixed = state ^ seed * state + (hashValue + accumulator) * 111;
                state = (mixed + mixed) * 631 + (hashValue ^ accumulator);
                int carry = hashValue - ((Integer.lowestOneBit(hashValue) ^ accumulator) + hashValue * accumulator);
                int spin = 3;
                // The counter runs 2, 1, 0 inside the loop, and that value enters carry through
                // carry | spin.
                while (spin-- > 0) {
                    accumulator ^= seed * state ^ (carry ^ state);
                    carry += (carry | spin) ^ carry & 0x36a;
                }
                int shift = val & 31;
                hashValue = carry ^ (accumulator << shift) - (seed + accumulator);
                accumulator -= (hashValue << shift) + (accumulator - state);
                // The comparison uses the wrapped product, so its outcome follows int overflow
                // rather than the exact mathematical product.
                if (hashValue * accumulator > accumulator) {
                    state = hashValue ^ hashValue ^ accumulator + accumulator;
                    hashValue += state >>> (accumulator & 31);
                } else {
                    accumulator ^= Integer.lowestOneBit(state) ^ accumulator ^ hashValue - accumulator;
                }
                col++;
            }
            row++;
        }
        // Packed like the other matrix hashes: mixed value high, hashValue masked low.
        return (long) (Integer.rotateLeft(hashValue, 31) ^ state ^ accumulator) << 32 ^ hashValue & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to derived ints; each element sets the rotation of hashValue through x &
     * 31, and running values carry forward, so out[i] depends only on seed and arr[0..i].
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int hashValue = 693480171;
        int seeded = Integer.bitCount(state) ^ 0x2955aaeb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] o = new int[n];
        int p = 0;
        while (p < n) {
            int x = arr[p];
            int cycle = 2;
            while (cycle-- > 0) {
                int mixed = state ^ (state + hashValue ^ ((seed | state) ^ state & 0x3a9));
                state = mixed - ((mixed ^ cycle) - (hashValue << (hashValue & 31)));
            }
            hashValue ^= (state | hashValue) ^ state & 0x369;
            int spread = state + ((Integer.highestOneBit(hashValue) ^ state) + (seeded - (hashValue + state) * 929 << (seed & 31)));
            seeded = Integer.rotateRight(hashValue, x & 31);
            state = (spread + seeded) * 543 + (spread & 0x181 ^ (seed | spread));
            if ((Integer.reverseBytes(seeded) ^ hashValue) != state) {
                state += (Integer.reverse(hashValue) ^ state) - (Integer.lowestOneBit(seeded) ^ seeded);
            } else {
                hashValue = (hashValue + seeded) * 973 - (seed + seeded);
            }
            o[p] = Integer.rotateLeft(hashValue, 19) ^ state ^ seeded;
            p++;
        }
        return o;
    }

    /**
     * Walks up to 16 rows and 16 cells per row in natural order, skipping null rows, and each
     * cell's value sets the shift of the constant into tri.
     */
    public long hashMatrixSimple(int[][] nums) {
        int state = seed;
        int accumulator = Integer.bitCount(state) ^ 0x2955aad9;
        int rows = (nums == null) ? 0 : Math.min(nums.length, 16);
        int r = 0;
        while (r < rows) {
            int[] line = nums[r];
            if (line == null) { r++; continue; }
            int cols = Math.min(line.length, 16);
            int temp = 0;
            while (temp < cols) {
                int val = nums[r][temp];
                int tri = 693480153 >>> (val & 31);
                accumulator = (accumulator - (state >>> (state & 31)) ^ 693480153 + seed) + tri + (693480153 - seed);
                int j = 0;
                while (j < 3) {
                    if ((693480153 >> (j & 31)) < j) state -= Integer.reverseBytes(693480153) ^ state ^ tri;
                    else accumulator = state >>> (accumulator & 31) ^ (seed ^ accumulator);
                    j++;
                }
                temp++;
            }
            r++;
        }
        // The low 32 bits come from the constant alone, so only the high word reflects accumulator
        // and state.
        return (long) (Integer.rotateLeft(693480153, 11) + accumulator ^ state) << 32 ^ 693480153 & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 strings under keys built the same way as in countStrings: the trimmed string
     * (null becomes empty) followed by a hex suffix 0..1f, in first-seen order. Here the suffix
     * comes from pass, hashValue and accumulator.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int hashValue = 693480105;
        int accumulator = Integer.bitCount(seed) ^ 0x2955aaa9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        int idx = 0;
        while (idx < n) {
            String piece = arr[idx];
            int code = (piece == null) ? 0 : piece.hashCode();
            int pass = hashValue ^ hashValue;
            int i = 0;
            while (i < 3) {
                pass = (pass ^ ((hashValue + code) * 865 - Integer.rotateLeft(hashValue, code & 31)) - ((accumulator - seed) ^ ((hashValue + hashValue) * 133)));
                i++;
            }
            i = 3;
            // i runs 2, 1, 0 inside the loop; each round compares pass + hashValue with i to
            // choose between updating hashValue and updating accumulator.
            while (i-- > 0) {
                if (pass + hashValue == i) {
                    hashValue = hashValue ^ ((accumulator | accumulator) ^ (accumulator & 0x186) ^ Integer.rotateLeft(hashValue, seed & 31));
                } else {
                    accumulator = accumulator + Integer.rotateRight(hashValue, seed & 31);
                }
            }
            hashValue = hashValue - (hashValue ^ pass ^ accumulator * accumulator);
            accumulator = accumulator + (seed * hashValue ^ (Integer.highestOneBit(pass) ^ pass));
            String body = (arr[idx] == null) ? "" : arr[idx].trim();
            int hexMask = (Integer.rotateLeft(hashValue, 19) ^ pass ^ accumulator) & 0x1f;
            String key = body + Integer.toHexString(hexMask);
            Integer prior = freq.get(key);
            int next = (prior == null) ? 1 : (prior + 1);
            freq.put(key, next);
            idx++;
        }
        return freq;
    }

    /**
     * A third variant of the counting routine: up to 32 strings, keys of trimmed text plus a hex
     * suffix 0..1f, counts starting at 1 in first-seen order, with one of four update branches
     * chosen per element.
     */
    public Map<String, Integer> countStringsSecond(String[] arr) {
        int state = seed;
        int hashValue = 693480553;
        int accumulator = Integer.bitCount(state) ^ 0x2955ac69;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        int idx = 0;
        while (idx < n) {
            String word = arr[idx];
            int h = (word == null) ? 0 : word.hashCode();
            int s = (state + h) * 331;
            hashValue = hashValue + ((accumulator + h) * 961 + (accumulator - hashValue)) ^ ((accumulator | h) ^ (accumulator & 0x175));
            int mode = ((accumulator | seed) ^ (accumulator & 0x2c)) & 3;
            // The selector is masked to 0..3, so cases 0 to 2 cover three values and default
            // handles 3.
            switch (mode) {
                case 0: s += hashValue >> (seed & 31); break;
                case 1: s ^= accumulator ^ hashValue; break;
                case 2: accumulator = Integer.reverseBytes(accumulator) ^ s; break;
                default: s = hashValue + seed; break;
            }
            state = s ^ (seed ^ hashValue) - (s - h);
            int value = Integer.rotateLeft(hashValue, 15) - accumulator ^ state;
            String base = (arr[idx] == null) ? "" : arr[idx].trim();
            String keyWithoutHash = base + Integer.toHexString(value & 31);
            Integer existing = freq.get(keyWithoutHash);
            int count = (existing == null) ? 1 : (existing + 1);
            freq.put(keyWithoutHash, count);
            idx++;
        }
        return freq;
    }

    /**
     * Returns a new array of at most 32 bytes, each the low 8 bits of a mixed int; key is XORed
     * with seed before the loop. A byte is sign-extended when used as an int, so a byte of -1
     * gives value & 31 equal to 31 and multiplies as -1.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int seeded = key ^ seed;
        int hashValue = 693480150;
        int accumulator = Integer.bitCount(seeded) ^ 0x2955aad6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] bytes = new byte[n];
        int idx = 0;
        while (idx < n) {
            byte value = data[idx];
            accumulator += Integer.reverseBytes(value) ^ hashValue ^ accumulator * value;
            int t = Integer.rotateRight(seeded, value & 31) + (accumulator + hashValue) * 161 ^ hashValue;
            seeded = t * accumulator;
            hashValue = t << (seed & 31) ^ value + accumulator - (accumulator - accumulator);
            // The (byte) cast keeps only the low 8 bits, so 0x1234 becomes 0x34.
            bytes[idx] = (byte) (Integer.rotateLeft(hashValue, 18) + accumulator ^ seeded);
            idx++;
        }
        return bytes;
    }

    /**
     * Produces samples packed longs with samples clamped to 0..64, the same way as
     * generateSequence; samples also sets the starting accumulator through the bit count of seed ^
     * samples.
     */
    public List<Long> generateLongs(int samples) {
        int hashValue = 693479806;
        int accumulator = Integer.bitCount(seed ^ samples) ^ 0x2955a97e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, samples));
        int idx = 0;
        while (idx < limit) {
            int shifted = accumulator << (seed & 31);
            int mixed;
            if (shifted + hashValue == accumulator) {
                mixed = Integer.rotateLeft(shifted, shifted & 31) ^ accumulator - idx ^ shifted;
                hashValue = Integer.rotateRight(mixed, accumulator & 31) ^ (accumulator ^ idx);
            } else {
                mixed = (shifted ^ Integer.highestOneBit(accumulator)) + shifted * idx;
            }
            int folded = hashValue ^ mixed >>> (mixed & 31);
            int j = 4;
            // With j starting at 4 the body runs four times, and j & 31 sets the rotation: 4, 3,
            // 2, then 1.
            do {
                if (Integer.rotateLeft(folded, j & 31) <= accumulator) {
                    folded = (accumulator | accumulator) ^ accumulator & 0xa;
                } else {
                    accumulator -= accumulator + folded - accumulator * folded;
                }
            } while (--j > 0);
            int combined = mixed + (folded - idx);
            hashValue = folded + (combined - combined + (Integer.reverse(combined) ^ folded));
            out.add((long) (combined ^ Integer.rotateLeft(hashValue, 6) ^ accumulator) << 32 ^ hashValue & 0xFFFFFFFFL);
            idx++;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints; each input n enters through state, and running values
     * carry forward, so res[idx] depends only on seed and nums[0..idx].
     */
    public int[] mixIntsAlt(int[] nums) {
        int state = seed;
        int hashValue = 693479896;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955a9d8;
        int length = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] res = new int[length];
        int idx = 0;
        while (idx < length) {
            int n = nums[idx];
            int shifted = state + (hashValue << (state & 31));
            int reduced = hashValue - (hashValue >> (shifted & 31));
            if (((accumulator | accumulator) ^ accumulator & 0x2d5) > shifted) {
                shifted ^= shifted << (accumulator & 31);
                reduced ^= (reduced + accumulator) * 871;
            } else {
                accumulator -= seed + accumulator;
            }
            hashValue = reduced - (accumulator * seed - (accumulator >>> (seed & 31)));
            state = shifted ^ hashValue - n + (hashValue - accumulator);
            // res[idx++] writes the current slot and then advances; this is the loop's only
            // increment.
            res[idx++] = Integer.rotateLeft(hashValue, 7) + accumulator ^ state;
        }
        return res;
    }

    /**
     * Returns at most 32 bytes, each the low 8 bits of a mixed int; key ^ seed seeds the running
     * values, and seed is added to seeded after each byte.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int seeded = key ^ seed;
        int hashValue = 693480291;
        int accumulator = Integer.bitCount(seeded) ^ 0x2955ab63;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        int idx = 0;
        while (idx < length) {
            // input[idx] is sign-extended before & 31, so a byte of -128 gives 0 and a byte of -1
            // gives 31.
            int stepped = hashValue - ((accumulator >>> (input[idx] & 31)) - seed * hashValue);
            hashValue = stepped - ((Integer.reverseBytes(stepped) ^ accumulator) + (seeded + accumulator));
            seeded += seed;
            Integer.rotateRight(hashValue, seed & 31);
            Integer.reverse(accumulator);
            for (int k = 0; k < 4; k++) {
                accumulator ^= seeded ^ seeded;
            }
            out[idx++] = (byte) (Integer.rotateLeft(hashValue, 5) + accumulator ^ seeded);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, in input order; four
     * rounds per character XOR seed * state into accumulator before the branch.
     */
    public String scrambleChars(String input) {
        int state = seed;
        int hashValue = 693479921;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955a9f1;
        String txt = (input == null) ? "" : input;
        int lim = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = txt.charAt(i);
            int prior = hashValue ^ state - state;
            int shift = state & 31;
            for (int k = 0; k < 4; k++) {
                accumulator ^= seed * state;
            }
            hashValue = prior ^ (Integer.bitCount(state) ^ state) - Integer.rotateRight(state, shift);
            if (accumulator - accumulator == 25) {
                hashValue = state ^ ch;
                accumulator -= hashValue + accumulator - Integer.rotateLeft(hashValue, hashValue & 31);
            } else {
                state ^= Integer.rotateRight(hashValue, seed & 31) - (state ^ hashValue);
            }
            state += (seed | state) ^ state & 0x9b;
            sb.append((char) (((Integer.rotateLeft(hashValue, 15) + accumulator ^ state) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to derived ints; num & 31 sets the shift used on accumulator, and state
     * carries between elements, so res[idx] depends only on seed and arr[0..idx].
     */
    public int[] transformIntsAlt(int[] arr) {
        int state = seed;
        int hashValue = 693480537;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955ac59;
        int depth = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[depth];
        int idx = 0;
        while (idx < depth) {
            int num = arr[idx];
            int sum = hashValue + (state ^ hashValue);
            hashValue = sum - (Integer.lowestOneBit(sum) ^ state ^ (accumulator + state) * 523);
            int shift = num & 31;
            int x = accumulator ^ (accumulator >> shift ^ state * state);
            int m = 3;
            // Three rounds; each takes a masked mix of x and num from hashValue and then subtracts
            // the rotated hashValue from state.
            while (m-- > 0) {
                hashValue -= (x | num) ^ x & 0x1e ^ x - x;
                state -= Integer.rotateLeft(hashValue, seed & 31);
            }
            int k = 2;
            do {
                if ((Integer.highestOneBit(hashValue) ^ x) == state) {
                    state += (state + num) * 161 - x * num;
                } else {
                    x += x + hashValue;
                }
            } while (--k > 0);
            accumulator = state >> shift;
            res[idx++] = Integer.rotateLeft(hashValue, 12) - accumulator ^ state;
        }
        return res;
    }

    /**
     * Maps up to 32 ints to derived ints; only accumulator and hashValue carry forward between
     * elements, and the switch below picks one of four updates to x or accumulator.
     */
    public int[] transformIntsThird(int[] values) {
        int hashValue = 693479980;
        int accumulator = Integer.reverse(seed) ^ 0x2955aa2c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int v = values[i];
            int x = hashValue + seed;
            int y = (accumulator + x) * 787 ^ (x ^ accumulator);
            int j = 4;
            do {
                x -= Integer.rotateRight(y, v & 31) ^ (x + x) * 809;
                y ^= (Integer.highestOneBit(j) ^ accumulator) + (seed ^ x);
            } while (--j > 0);
            int low = Integer.lowestOneBit(v) ^ accumulator;
            accumulator -= v * x;
            // Shift binds tighter than &, so the selector is (low << (x & 31)) & 3; whenever x &
            // 31 is 2 or more the low two bits are zero and case 0 runs, e.g. x & 31 = 5 gives 0.
            switch (low << (x & 31) & 3) {
                case 0: x = (x ^ low) + low * x; break;
                case 1: x ^= Integer.lowestOneBit(accumulator) ^ accumulator; break;
                case 2: accumulator += accumulator ^ low; break;
                default: x += (low ^ x) - Integer.rotateRight(accumulator, low & 31); break;
            }
            hashValue = (accumulator | x) ^ accumulator & 0x1db;
            out[i++] = x ^ Integer.rotateLeft(hashValue, 15) - accumulator;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints; v enters hashValue through v * accumulator, and running
     * values carry forward from earlier elements.
     */
    public int[] mixIntsFourth(int[] values) {
        int state = seed;
        int hashValue = 693480140;
        int accumulator = Integer.reverse(state) ^ 0x2955aacc;
        int span = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[span];
        int idx = 0;
        while (idx < span) {
            int v = values[idx];
            int mixed = accumulator ^ (hashValue ^ state);
            int d = 2;
            while (d-- > 0) {
                // (hashValue ^ d) differs from hashValue exactly when d is nonzero, so the first
                // round (d = 1) takes the if branch and the second (d = 0) takes the else branch.
                if ((hashValue ^ d) != hashValue) {
                    hashValue ^= (hashValue ^ seed) - seed * mixed;
                } else {
                    mixed += Integer.reverse(seed) ^ hashValue;
                }
            }
            accumulator = mixed + (mixed + mixed - (hashValue + mixed) * 655);
            hashValue += v * accumulator ^ (Integer.reverseBytes(hashValue) ^ accumulator);
            state = (hashValue << (state & 31)) + (hashValue + hashValue);
            out[idx++] = Integer.rotateLeft(hashValue, 10) ^ state ^ accumulator;
        }
        return out;
    }

    /**
     * Pure function of p, q and seed. Because p also appears on its own in stage2, swapping the
     * arguments can change the result.
     */
    public int combineThird(int p, int q) {
        int y = q ^ p ^ seed;
        int stage1 = Integer.reverseBytes(y) ^ 0x2955a9cc;
        int doubled = stage1 + stage1;
        int stage2 = 693479884 + (((p | stage1) ^ stage1 & 0xe0) - doubled * 199);
        // Three XORs with the same value amount to one, so y ends up XORed once with the
        // byte-reversed seed.
        for (int j = 0; j < 3; j++) {
            y ^= Integer.reverseBytes(seed);
        }
        int stage3 = y + (stage2 << (stage1 & 31));
        int stage4 = stage1 + doubled * 905;
        int stage5 = stage2 - (stage4 * stage2 - stage4 * stage4);
        if (stage5 - 1 > 28) {
            stage4 ^= seed * stage4 ^ ((stage4 | stage4) ^ stage4 & 0x10c);
        } else {
            stage5 += stage4 + stage4;
        }
        int finalValue = stage3 + (stage3 + stage4 ^ (seed + stage4) * 255);
        return Integer.rotateLeft(stage5, 3) + stage4 ^ finalValue;
    }

    /**
     * Walks the first 64 characters from last to first; seed2 is XORed with seed to form the
     * starting values, and each character sets a shift amount through ch & 31.
     */
    public int hashStringSeeded(String str, int seed2) {
        int seeded = seed2 ^ seed;
        int combined = 693480362;
        int tweak = Integer.reverseBytes(seeded) ^ 0x2955abaa;
        String clean = (str == null) ? "" : str;
        int limit = Math.min(clean.length(), 64);
        int i = 0;
        while (i < limit) {
            char ch = clean.charAt(limit - 1 - i);
            combined = tweak ^ tweak;
            seeded = Integer.rotateRight(tweak, (tweak << (ch & 31)) + tweak * tweak & 31);
            for (int k = 0; k < 2; k++) {
                // seed * tweak is compared with k, which is 0 and then 1, to choose between
                // squaring into seeded and updating tweak.
                if (seed * tweak == k) {
                    seeded -= seeded * seeded;
                } else {
                    tweak -= (combined | tweak) ^ combined & 0x2f8 ^ (tweak + seeded) * 381;
                }
            }
            i++;
        }
        return Integer.rotateLeft(combined, 2) + tweak ^ seeded;
    }

    /**
     * Runs Euclid's algorithm on two values derived from a and b and XORs the resulting greatest
     * common divisor with a mix of seed, a and b. For example, with g = 12 and h = 8 the loop
     * passes through (8, 4) and (4, 0) and then returns 4 ^ mix.
     */
    public long euclidMix(int a, int b) {
        int baseVal = a ^ b ^ seed;
        int seedRot = 0x2955a918 ^ Integer.reverseBytes(baseVal);
        int adjusted = 1386959408 - baseVal;
        int clamp = seedRot - Integer.rotateLeft(baseVal, adjusted & 31);
        for (int i = 0; i < 2; i++) {
            adjusted += clamp << (adjusted & 31);
        }
        int stir = clamp ^ adjusted ^ adjusted - a;
        int j = 4;
        while (j-- > 0) {
            adjusted = adjusted + ((baseVal | adjusted) ^ baseVal & 0x167) + (stir * stir - (baseVal ^ stir));
        }
        int pick = (seed + adjusted) * 727;
        // Taking the absolute value as a long avoids the int overflow of
        // Math.abs(Integer.MIN_VALUE): -2147483648 becomes 2147483648. Adding the low byte and 1
        // makes both operands at least 1, so the first divisor is never zero.
        long g = Math.abs((long) a) + (baseVal & 0xff) + 1L;
        long h = Math.abs((long) b) + (adjusted & 0xff) + 1L;
        // Each pass moves h into g and the remainder into h; once g becomes 0, temp holds the gcd.
        // Remainders strictly decrease, so the loop always ends.
        while (true) {
            long temp = g;
            g = h;
            if (g == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // of the upper 32 bits.
                return temp ^ (baseVal ^ Integer.rotateLeft(adjusted, 19) ^ pick);
            }
            h = temp % g;
        }
    }

    /**
     * Groups up to 32 values, read from last to first, into channels 0..13 in a LinkedHashMap, so
     * channels appear in the order they are first used. Stored entries are x ^ accumulator, with
     * accumulator already updated from x.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int hashValue = 693480169;
        int accumulator = Integer.reverseBytes(seed) ^ 0x2955aae9;
        int total = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        int idx = 0;
        while (idx < total) {
            int x = values[total - 1 - idx];
            int rotated = hashValue ^ Integer.rotateLeft(seed, accumulator & 31);
            int mixed = rotated - (rotated ^ rotated);
            int dup = 2;
            while (dup-- > 0) {
                int stepped = mixed - (seed + accumulator) * 667;
                mixed = stepped + stepped;
            }
            accumulator = accumulator & 0x2e3 ^ (accumulator | x);
            hashValue = mixed ^ (mixed + seed) * 971;
            // Clearing the sign bit before % 14 keeps the channel in 0..13.
            int channel = ((Integer.rotateLeft(hashValue, 28) - accumulator ^ seed) & 0x7fffffff) % 14;
            List<Integer> bucketList = grouped.get(channel);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(channel, bucketList);
            }
            bucketList.add(x ^ accumulator);
            idx++;
        }
        return grouped;
    }

    /**
     * Like splitText (first 64 characters read from last to first, leftover kept as a final
     * chunk), but returns a List and closes a chunk when bit 2 (value 4) of the derived value is
     * clear.
     */
    public List<String> splitWordsAlt(String text) {
        int state = seed;
        int hashValue = 693480350;
        int accumulator = Integer.bitCount(state) ^ 0x2955ab9e;
        String clean = (text == null) ? "" : text;
        int running = Math.min(clean.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < running) {
            char c = clean.charAt(running - 1 - i);
            int k = 1;
            // Starting from k = 1, while (k-- > 0) runs its body exactly once.
            while (k-- > 0) {
                hashValue = hashValue - (accumulator + hashValue) * 487 - ((Integer.highestOneBit(accumulator) ^ accumulator) - (seed + accumulator));
            }
            accumulator ^= state + accumulator;
            int dynamic = state - (state * c + (state + accumulator) * 611);
            k = 2;
            while (k-- > 0) {
                if ((dynamic + dynamic) * 955 != hashValue) {
                    accumulator = accumulator - ((hashValue + dynamic) * 325 ^ accumulator * c);
                } else {
                    accumulator = accumulator + accumulator * dynamic;
                }
            }
            state = dynamic - (hashValue + c + (dynamic + c) * 257);
            hashValue ^= Integer.lowestOneBit(hashValue) ^ state;
            sb.append(c);
            if (((Integer.rotateLeft(hashValue, 15) - accumulator ^ state) & 4) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces;
    }

    /**
     * Maps up to 32 ints to derived ints; each input n enters the reduction and the scaled
     * hashValue, and running values carry forward, so out[i] depends only on seed and input[0..i].
     */
    public int[] mixIntsFifth(int[] input) {
        int state = seed;
        int hashValue = 693480483;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955ac23;
        int total = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        int i = 0;
        while (i < total) {
            int n = input[i];
            accumulator = accumulator & 0x1e4 ^ (accumulator | seed);
            state -= accumulator - seed;
            if ((Integer.bitCount(accumulator) ^ hashValue) >= accumulator) {
                state += Integer.rotateLeft(accumulator, accumulator & 31);
                int shift = hashValue & 31;
                accumulator += Integer.rotateLeft(accumulator, shift) - Integer.rotateLeft(hashValue, shift);
            } else {
                hashValue -= (Integer.reverse(hashValue) ^ state) + (state >> (n & 31));
            }
            int reduced = hashValue - (Integer.rotateLeft(hashValue, seed & 31) + ((state | n) ^ state & 0x1fe));
            int scaled = reduced + (seed + reduced) * 749;
            hashValue = scaled + (scaled - n);
            out[i] = Integer.rotateLeft(hashValue, 22) ^ state ^ accumulator;
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (m + 1) / (|accumulator| + 1) with
     * m in 0..127. Each output therefore keeps the sign of its input and its magnitude is at most
     * 128 times the input's; 0.0 stays zero, and NaN or infinite inputs follow normal IEEE
     * arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int hashValue = 693480121;
        int accumulator = Integer.reverseBytes(state) ^ 0x2955aab9;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[total];
        int i = 0;
        while (i < total) {
            double dv = arr[i];
            Double.doubleToLongBits(dv);
            int base = hashValue * seed - (Integer.bitCount(seed) ^ state);
            int stretch = Integer.rotateRight(base, accumulator & 31);
            accumulator = ((state | base) ^ state & 0x381) - (accumulator - (stretch + (state + seed)) - (base ^ state) + state) * 851;
            state -= accumulator * accumulator + ((base | accumulator) ^ base & 0x116);
            hashValue = (base + base) * 543 ^ (seed + accumulator) * 865;
            // accumulator is cast to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0 rather than an overflowed int, and the divisor is always at least 1.
            out[i] = dv * (((Integer.rotateLeft(hashValue, 16) - accumulator ^ state) & 0x7f) + 1.0) / (Math.abs((double) accumulator) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; each long is first reduced to an int by XORing
     * its two halves, then one of four updates is chosen from state - folded.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int hashValue = 693480365;
        int accumulator = Integer.reverse(state) ^ 0x2955abad;
        int capacity = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < capacity) {
            long value = values[i];
            // XORs the high half into the low half: 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            state ^= hashValue - hashValue;
            int mix = accumulator ^ (hashValue - state ^ (accumulator ^ accumulator));
            int loop = 0;
            while (loop++ < 2) {
                int sum = seed + hashValue;
                state = (state ^ Integer.bitCount(mix) ^ sum) - (hashValue + hashValue) * 397;
            }
            // Subtraction binds tighter than &, so the selector is (state - folded) & 3, which is
            // in 0..3; default handles 3.
            switch (state - folded & 3) {
                case 0:
                    hashValue = (hashValue + state) * 679;
                    hashValue = (state ^ folded) ^ hashValue;
                    break;
                case 1: hashValue += mix - mix + (seed ^ hashValue); break;
                case 2: hashValue = seed * hashValue ^ hashValue; break;
                default: state = (mix | mix) ^ mix & 0x20c; break;
            }
            accumulator = (Integer.bitCount(folded) ^ state) + Integer.rotateRight(hashValue, folded & 31);
            i++;
        }
        return (long) (Integer.rotateLeft(hashValue, 11) + accumulator ^ state) << 32 ^ hashValue & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 15 bins, adding a weight of 1
     * to 4 per character; null or empty text returns fifteen zeros.
     */
    public int[] histogramFifteen(String text) {
        int hashValue = 693480475;
        int accumulator = Integer.bitCount(seed) ^ 0x2955ac1b;
        String working = (text == null) ? "" : text;
        int size = Math.min(working.length(), 64);
        int[] bins = new int[15];
        int idx = 0;
        while (idx < size) {
            char ch = working.charAt(size - 1 - idx);
            int ladder = accumulator + (accumulator + ch) * 683;
            int offset = ladder - (ladder - seed + (hashValue >>> (ladder & 31)));
            hashValue ^= (offset >> (offset & 31)) - ((seed | offset) ^ seed & 0x10f);
            accumulator = seed - offset + (offset + hashValue);
            // Addition binds tighter than &, so mode is (accumulator + ch) & 3, in 0..3.
            int mode = accumulator + ch & 3;
            if (mode == 0) {
                hashValue += Integer.rotateRight(accumulator, seed & 31);
            } else if (mode == 1) {
                hashValue = (hashValue - seed) ^ hashValue;
            } else if (mode == 2) {
                hashValue = ((Integer.highestOneBit(seed) ^ seed) - (hashValue ^ seed)) ^ hashValue;
            } else if (mode == 3) {
                hashValue -= (seed + seed) * 189 ^ (accumulator + hashValue) * 107;
            } else {
                accumulator = ((accumulator | ch) ^ accumulator & 0x1f3) - (accumulator - seed);
            }
            // Clearing the sign bit before % 15 keeps the bin index in 0..14.
            bins[((Integer.rotateLeft(hashValue, 31) ^ seed ^ accumulator) & 0x7fffffff) % 15] += (accumulator & 3) + 1;
            idx++;
        }
        return bins;
    }

    /**
     * Like splitText (first 64 characters read from last to first, leftover kept as a final
     * chunk), but returns a List and closes a chunk when bit 0 of the derived value is clear, so
     * chunks tend to be shorter than with the three-bit tests.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int hashValue = 693479842;
        int accumulator = Integer.reverse(state) ^ 0x2955a9a2;
        String data = (text == null) ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = data.charAt(limit - 1 - i);
            int anchor = state - Integer.rotateRight(accumulator, hashValue & 31);
            for (int k = 0; k < 2; k++) {
                hashValue -= accumulator - hashValue;
            }
            int stage = 4;
            while (stage-- > 0) {
                int left;
                int right;
                // Four stages; when the scaled sum of hashValue and accumulator exceeds 4 (after
                // int wraparound), hashValue loses anchor * c, and otherwise a shifted hashValue
                // plus a rotated anchor.
                if ((hashValue + accumulator) * 673 > 4) {
                    left = anchor * c;
                    right = accumulator ^ accumulator;
                } else {
                    left = hashValue << (hashValue & 31);
                    right = Integer.rotateRight(anchor, anchor & 31);
                }
                hashValue -= left + right;
            }
            int reduced = hashValue - (accumulator * accumulator - Integer.rotateLeft(hashValue, seed & 31));
            hashValue = reduced + (reduced + anchor);
            accumulator += accumulator * anchor;
            state = anchor - ((accumulator | accumulator) ^ accumulator & 0x30f ^ (hashValue + accumulator) * 115);
            buffer.append(c);
            if (((Integer.rotateLeft(hashValue, 28) ^ state ^ accumulator) & 1) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
            i++;
        }
        if (buffer.length() > 0) chunks.add(buffer.toString());
        return chunks;
    }
}
