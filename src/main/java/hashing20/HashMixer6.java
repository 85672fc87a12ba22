/*
 * Deterministic mixing routines that turn integers, strings, longs, doubles, byte arrays and
 * string maps into scrambled values that depend on the public seed field. Each method is
 * self-contained: it starts local state from the seed and a few constants, walks at most 32 or 64
 * input elements, and returns a newly built array, list or map. No method writes a field, so calls
 * may happen in any order and repeat calls with the same seed and input give the same result.
 * String inputs are read from the last of their first 64 characters back to the first.
 */
package hashing20;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash70.MixHasher2;

/**
 * Deterministic integer, string and array mixing routines keyed by a
 * per-instance seed.
 */
public final class HashMixer6 {

    /**
     * Public and not final, so callers may change it between calls; every method reads the current
     * value, so a change alters every later output.
     */
    public int seed = 120844;
    /**
     * Set once in the constructor; no method in this class reads it.
     */
    public final long stamp;

    public HashMixer6() {
        stamp = 621467251L;
    }

    /**
     * Mixes each element (at most 32) with the seed and returns the results
     * sorted by insertion sort, descending when {@code desc} is set.
     */
    public int[] sortedHashes(int[] params, boolean desc) {
        int s = this.seed;
        int h = Integer.bitCount(s) ^ 0x250ad8a6;
        int idx = 0;
        int count;
        if (params == null) {
            count = 0;
        } else {
            // Caps the work at 32 elements: a 40-element array yields 32 results and elements
            // 32..39 are ignored; null yields an empty array.
            count = Math.min(params.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int value = params[idx];
            int rounds = 2;
            // Runs exactly twice, with shift 2 on the first pass and 1 on the second, before the
            // counter reaches zero.
            do {
                int shift = rounds & 0x1f;
                // Signed comparison: any rotation that sets the sign bit is negative and takes the
                // else branch.
                if (Integer.rotateLeft(h, shift) >= 27) {
                    s ^= 0xa0508ba4;
                } else {
                    s = (621467814 >>> shift) - s * s;
                }
            } while (--rounds > 0);
            int t = s - 621467814 * h;
            int mixed = t - (t >>> (h & 0x1f) ^ (t + h) * 7);
            // Java binds & before ^ and ^ before |, so the tail is (... | mixed) ^ (mixed &
            // 0x230); adding parentheses elsewhere would change the value.
            h = (h + ((this.seed ^ mixed) + (h - value)) | mixed) ^ mixed & 0x230;
            s = mixed ^ Integer.rotateRight(h, 6);
            // Addition binds before ^, so this is (rotated constant + h) ^ s; h and s carry over
            // into the next element, so each output depends on all earlier inputs.
            result[idx] = Integer.rotateLeft(621467814, 9) + h ^ s;
        }
        // Stable insertion sort on signed ints: ascending turns [5, -3, 2] into [-3, 2, 5],
        // descending into [5, 2, -3]. After sorting, an output position no longer matches its
        // input position.
        for (int j = 1; j < count; j++) {
            int key = result[j];
            int k;
            for (k = j - 1; k >= 0 && (desc ? result[k] < key : result[k] > key); k--) {
                result[k + 1] = result[k];
            }
            // The inner loop stops one past the slot the key belongs in, either at an element it
            // must not pass or at -1, so the index is stepped back up before storing.
            k++;
            result[k] = key;
        }
        return result;
    }

    /**
     * Runs a mixing state over the pool (at most 32 entries) and returns the
     * index of the last step whose derived value equals {@code target}, or -1.
     */
    public int indexOfHash(int[] pool, int target) {
        // Folding target into the starting state means the same pool walked with two different
        // targets follows different state paths.
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int r = 621467340;
        int k = reversed ^ 0x250ad6cc;
        int count = pool == null ? 0 : Math.min(pool.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int candidate = pool[i];
            // Since & binds before ^, mixed ^ (mixed & 0x33c) keeps mixed with the 0x33c bits
            // cleared.
            k += (mixed | mixed) ^ mixed & 0x33c ^ ((r | k) ^ r & 0x27c);
            // The two low bits pick one of four updates; only the sel == 2 branch reads candidate,
            // so pool values affect the state only on those steps.
            int sel = (k ^ r) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed = (seed | r) ^ r & 0x71;
                    } else {
                        k = (mixed | candidate) ^ mixed & 0x3c4;
                    }
                } else {
                    r -= seed + mixed;
                }
            } else {
                k -= r + mixed ^ (seed + k) * 477;
            }
            int t = r + ((mixed >>> (r & 0x1f)) + (mixed - r));
            // Signed comparison against 19; negative values of the xor always take the else
            // branch.
            if ((Integer.bitCount(seed) ^ t) >= 19) {
                t = t - (Integer.bitCount(mixed) ^ t ^ t - seed) << (mixed & 0x1f) ^ mixed + k;
            } else {
                mixed -= Integer.rotateRight(k, mixed & 0x1f);
            }
            // mixed - mixed is zero, so r becomes the negated rotation of mixed.
            r = mixed - mixed - Integer.rotateRight(mixed, t & 0x1f);
            // No early exit: a later match overwrites an earlier one, so the last matching index
            // is returned; null, empty or no match gives -1.
            if ((Integer.rotateLeft(r, 7) + k ^ mixed) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes two integers with the seed and returns a combined hash value.
     */
    public int mixPair(int first, int second) {
        // This start is symmetric in the two arguments; argument order matters only through the
        // later uses of first (the shift and the branch updates).
        int mixed = second ^ first ^ this.seed;
        int k = Integer.reverse(mixed) ^ 0x250ad841;
        int m = mixed + Integer.rotateLeft(mixed, k & 0x1f);
        int shift = first & 0x1f;
        int s = this.seed;
        int n = k + ((k << shift) + (0x250ad841 ^ s));
        int r = 0x250ad841 ^ ((n | s) ^ n & 0x1a8) - Integer.rotateRight(m, shift);
        // Subtraction binds before ^, and r ^ r is zero, so v is m ^ (m - r).
        int v = m ^ m - r - (r ^ r);
        // Masking with 3 keeps sel in 0..3, choosing one branch by the lowest set bit of v mixed
        // with r.
        int sel = (Integer.lowestOneBit(v) ^ r) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        v = v + n ^ this.seed + v;
                    } else {
                        v = (v + first) * 49;
                    }
                } else {
                    n += Integer.highestOneBit(first) ^ r;
                }
            } else {
                v ^= n;
            }
        } else {
            v -= ((first | v) ^ v & 0xe6) + ((v | n) ^ v & 0x15);
        }
        return Integer.rotateLeft(r, 20) ^ v ^ n;
    }

    /**
     * Hashes up to 64 characters of a string, last character first.
     */
    public int hashString(String s, int seed) {
        // The parameter seed shadows the field here; the field is reached only through this.seed.
        int mixed = seed ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int r = 621467549;
        int k = bits ^ 0x250ad79d;
        // A null string is treated as empty, so the loop is skipped and the result comes from the
        // starting values alone.
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads indices len-1 down to 0: for a 100-character string that is characters 63..0,
            // and characters 64..99 never take part.
            char c = str.charAt(len - 1 - i);
            mixed += r * r ^ (r ^ mixed);
            int xor = k ^ (r ^ c ^ (r ^ mixed));
            // (xor | xor) ^ (xor & 0x1e3) equals xor with the 0x1e3 bits cleared; the test is
            // signed, so negative values also pass.
            if (((xor | xor) ^ xor & 0x1e3) < 15) {
                r += xor * xor;
                mixed ^= (xor | c) ^ xor & 0x1ab ^ (Integer.bitCount(xor) ^ mixed);
            } else {
                // Shift binds tighter than ^ and looser than -, so this is xor ^= (mixed - c) ^ (r
                // << (r & 0x1f)).
                xor ^= mixed - c ^ r << (r & 0x1f);
            }
            // k depends on the current character through the rotation amount, carrying that
            // character into the next step.
            k = xor ^ (xor + mixed) * 55 ^ r + mixed - Integer.rotateRight(r, c & 0x1f);
        }
        return Integer.rotateLeft(r, 3) + k ^ mixed;
    }

    /**
     * Reverses up to 64 characters of a string and cuts them into chunks at
     * positions chosen by the mixing state.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int idx = 621467489;
        int hash = reversed ^ 0x250ad761;
        String str = (text == null ? "" : text);
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are consumed in reverse, so every chunk holds reversed text: "abc" yields
            // chunks whose concatenation is "cba".
            char ch = str.charAt(len - 1 - i);
            idx = Integer.rotateRight(state - (idx >> (ch & 0x1f)), hash & 0x1f);
            int base = this.seed;
            state = hash >> (base & 0x1f);
            // Signed comparison; the branch decides whether hash absorbs the character or is only
            // shifted by the seed's low five bits.
            if (idx > state) {
                hash -= (base ^ idx) + state * ch;
            } else {
                hash >>= base & 0x1f;
            }
            // Every character is appended exactly once before any cut, so joining the returned
            // chunks always gives the reversed first min(length, 64) characters.
            current.append(ch);
            // A cut happens after the current character when bits 1 and 2 of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(idx, 9) ^ state ^ hash) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing piece; since each chunk gets at least one character first, no empty
        // string is ever returned, and an empty input returns an empty array.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Reverses up to 64 characters of a string and cuts them into tokens at
     * positions chosen by the mixing state.
     */
    public String[] splitTokens(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 621468118;
        int k = bits ^ 0x250ad9d6;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> buf = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Compares the doubled state with the character code; overflow of h + h is part of the
            // comparison.
            if (h + h == c) {
                int inner = k + (((state | h) ^ state & 0x19d) + (state + k));
                h += inner & 0x1b7 ^ (inner | state);
            } else {
                h = k + k;
            }
            int t = Integer.highestOneBit(c) ^ h;
            int m = state + (t * c - (state ^ t));
            // t - t is zero, so k becomes -(seed + h) * 789 with wraparound.
            k = t - t - (this.seed + h) * 789;
            state = m + (h + m) * 777;
            cur.append(c);
            // As in the other splitters, a cut follows the current character when bits 1 and 2 of
            // the mixed value are zero, and the final flush adds any remainder.
            if (((Integer.rotateLeft(h, 5) - k ^ state) & 6) == 0) {
                buf.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            buf.add(cur.toString());
        }
        return buf.toArray(new String[buf.size()]);
    }

    /**
     * Produces up to 64 mixed long values, counting the position down.
     */
    public List<Long> hashSequence(int count) {
        // count enters the starting state, so the values depend on the requested count and not
        // only on the list length.
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int h = 621467800;
        int k = reversed ^ 0x250ad898;
        List<Long> result = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped at 64.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // pos counts down from len-1 to 0, so the first entry uses the highest position.
            int pos = len - 1 - i;
            int t = h ^ (Integer.bitCount(k) ^ k) + k * pos;
            k -= (mixed + pos) * 413;
            h = t - (t ^ mixed);
            int sel = (k ^ mixed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // With sel 3, k -= pos + k leaves k = -pos (k = 10, pos = 4 gives -4); with
                    // sel 2, k -= k * mixed.
                    k -= sel != 2 ? pos + k : k * mixed;
                } else {
                    h = h >> (seed & 0x1f) ^ (mixed ^ h);
                }
            } else {
                h -= ((pos | mixed) ^ mixed & 0x2a1) - (h ^ mixed);
            }
            int step = k + mixed;
            // Adds step three times, the same as h += 3 * step with int wraparound.
            for (int j = 0; j < 3; j++) {
                h += step;
            }
            // The upper 32 bits hold the mixed value and the lower 32 hold h; masking h with
            // 0xffffffffL stops a negative h from sign-extending ones into the upper word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(h, 7) ^ mixed ^ k) << 32 ^ h & 0xffffffffL));
        }
        return result;
    }

    /** Mixes a single integer with the seed through four final rounds. */
    public int finishHash(int v) {
        int mixed = seed ^ v;
        int k = Integer.bitCount(mixed) ^ 0x250ada1a;
        int t = mixed + (621468186 + mixed);
        int u = v & 0x1f;
        // Shift binds before ^, so the constant pair is 0x250ad7df-style xor of the first constant
        // with (621468186 >> u), then added to t and scaled by 31.
        int acc = ((t | t) ^ t & 0x309) + ((0x250ada1a ^ 621468186 >> u) + t) * 31;
        int f;
        // Shift binds before <, so this compares t shifted by v's low five bits against v as
        // signed ints.
        if (t << u < v) {
            f = k ^ k << (k & 0x1f);
            acc -= t * t - f * t;
        } else {
            f = k + (k * k + (k + t));
        }
        int q = (v + f) * 121 - (Integer.reverse(f) ^ f) ^ t;
        int r = f + (q + acc) * 663;
        // Four rounds; the shift amount is the seed's low five bits in every round, while the
        // rotation depends on acc's own low bits.
        for (int rounds = 4; rounds > 0; rounds--) {
            acc ^= r << (seed & 0x1f);
            r = Integer.rotateRight(acc, acc & 0x1f);
        }
        // Subtraction binds before ^, so the result is q ^ (rotated acc - r).
        return q ^ Integer.rotateLeft(acc, 21) - r;
    }

    /**
     * Folds up to 32 longs, last one first, into a single long.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 621467446;
        int k = reversed ^ 0x250ad736;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 longs are used, and the loop reads them from index count-1 down to
            // 0; null or empty returns a value built from the starting state alone.
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Xors the high and low halves: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = k - (this.seed + h);
            state += state + h;
            // The product may overflow and wrap, so the sign of state * h decides the branch, not
            // the true product.
            if (state * h > 1) {
                h = (h ^ state) + (t + h);
            } else {
                Integer.reverseBytes(h);
            }
            int m = h ^ h ^ (Integer.reverse(state) ^ state);
            // Three rounds; folded sets the rotation amount of h in each, and h loses the
            // seed-mixed value each round.
            for (int j = 0; j < 3; j++) {
                m = Integer.rotateLeft(h, folded & 0x1f) - (m ^ Integer.reverse(m));
                h -= this.seed ^ h;
            }
            k = m - (Integer.rotateLeft(state, m & 0x1f) + (folded ^ m));
        }
        // Same packing as elsewhere: mixed value in the upper word, h masked into the lower word
        // to avoid sign extension.
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to scrambled bytes using a rolling state keyed by
     * {@code key} and the seed.
     */
    public byte[] mixBytesSeeded(byte[] bytes, int key) {
        int mixed = key ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int r = 621467894;
        int k = reversed ^ 0x250ad8f6;
        // Output length equals the input length capped at 32; null gives an empty array.
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            Integer.reverseBytes(mixed);
            // Four identical additions, equal to k += 4 * (seed + r) with wraparound.
            for (int j = 0; j < 4; j++) {
                k += this.seed + r;
            }
            int t = k ^ k >> (k & 0x1f);
            // Subtraction binds before &, so sel is the low two bits of r - t.
            int sel = r - t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int s = this.seed;
                    r ^= mixed - s - (s + t) * 619;
                } else {
                    mixed -= (r + b) * 395 ^ (Integer.reverse(r) ^ t);
                }
            } else {
                t ^= (r | t) ^ r & 0x1c1;
            }
            int u = t - (mixed ^ b);
            mixed -= mixed - mixed;
            r += r - mixed - (b + r) * 463;
            k = u + (r ^ r);
            // The cast keeps only the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(r, 23) + k ^ mixed);
        }
        return result;
    }

    /**
     * Mixes a single integer with the seed.
     */
    public int finalizeHash(int input) {
        int mixed = seed ^ input;
        int k = Integer.reverseBytes(mixed) ^ 0x250ad6b5;
        // Subtraction binds before ^, so t is the constant xored with k - input.
        int t = 0x250ad6b5 ^ k - input;
        int u = t - (t << (input & 0x1f));
        int w = u - (u >> (seed & 0x1f));
        int f = k - (k * w - (Integer.lowestOneBit(w) ^ w));
        // Expands to mixed - mixed + 1 + w - 1, which is w under int arithmetic.
        int g = mixed - (mixed - 1 - (w - 1));
        // Both shift and rotate amounts are masked to 0..31, matching how Java uses only the low
        // five bits of an int shift.
        int r = (w >>> (w & 0x1f)) + Integer.rotateRight(w, (seed * g ^ f - g) & 0x1f);
        return Integer.rotateLeft(w, 30) - f ^ r;
    }

    /**
     * Hashes up to 64 characters of a string, last character first.
     */
    public int digestString(String s, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int r = 621467890;
        int k = bits ^ 0x250ad8f2;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // Same order as hashString: the first 64 characters from index len-1 down to 0.
            char c = str.charAt(len - 1 - i);
            int t = k + (Integer.reverse(mixed) ^ k);
            int u = t >>> (r & 0x1f) ^ r;
            mixed ^= t << (mixed & 0x1f);
            // Signed comparison; the branch decides whether the character enters through t or
            // through mixed.
            if ((Integer.bitCount(t) ^ t) != u) {
                t = t + (t ^ mixed ^ (Integer.reverse(c) ^ t)) + (Integer.highestOneBit(c) ^ mixed);
            } else {
                mixed += mixed * c - (Integer.lowestOneBit(t) ^ u);
            }
            k = t + ((mixed | c) ^ mixed & 0x3af);
            int rounds = 3;
            // Three rounds with rounds at 3, 2 and 1, so each round subtracts a different amount
            // from k.
            do {
                mixed = ((mixed ^ (seed ^ k)) + u) * 589 + (k - rounds);
            } while (--rounds > 0);
            r = mixed ^ Integer.bitCount(k);
        }
        return Integer.rotateLeft(r, 4) ^ mixed ^ k;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string and a
     * hex digit derived from the mixing state.
     */
    public Map<String, Integer> countHashes(String[] words) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 621467804;
        int k = bits ^ 0x250ad89c;
        // At most 32 strings are read; null gives an empty map.
        int n = (words == null ? 0 : Math.min(words.length, 32));
        // LinkedHashMap keeps keys in the order they were first produced.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = words[i];
            // A null element hashes as 0 and is keyed below as the empty string plus the suffix.
            int w = (item == null ? 0 : item.hashCode());
            state -= (state + w) * 451;
            h += state * h ^ Integer.rotateRight(h, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                state = h >> (w & 0x1f);
                k += state - h;
            }
            int rounds = 4;
            int base;
            // Four rounds; base is assigned inside so it holds the seed when used after the loop.
            do {
                k += Integer.rotateLeft(h, this.seed & 0x1f);
                base = this.seed;
                h += (state | base) ^ state & 0x11d;
            } while (--rounds > 0);
            // Shift binds before ^, so only h is shifted before the three values are xored.
            int t = k ^ base ^ h << (state & 0x1f);
            k = t ^ base + t;
            String raw = words[i];
            // The masked value is 0..31, so toHexString adds one or two characters: " ab " with
            // value 26 gives "ab1a". Distinct strings can meet on one key and are then counted
            // together.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 4) + k ^ state) & 0x1f);
            // A missing key starts at 1; an existing one is incremented, so repeated inputs that
            // land on the same key add up.
            Integer prev = out.get(key);
            int updated = 1;
            if (prev != null) {
                updated = 1 + prev.intValue();
            }
            out.put(key, updated);
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a hex suffix derived
     * from the mixing state.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 621467428;
        int k = reversed ^ 0x250ad724;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way
            // below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = k - ((k + hash) * 633 ^ Integer.rotateLeft(h, state & 0x1f)) - (h * hash - h * h);
            int sel = ((t | t) ^ t & 0x1e7) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h = (Integer.reverse(hash) ^ h) - (h & 0x2d2 ^ (h | h));
                } else if (sel != 2) {
                    t ^= Integer.reverseBytes(hash) ^ h;
                } else {
                    h ^= (h + t) * 517;
                }
            } else {
                h ^= this.seed ^ t;
            }
            // Addition binds before ^, so h becomes (h + state) ^ (t >> (t & 0x1f)).
            h = h + state ^ t >> (t & 0x1f);
            k = t + ((t | state) ^ t & 0x1c0);
            // The suffix is the full 32-bit value in hex without leading zeros, one to eight
            // characters; if two entries produce the same key, put keeps the later value.
            result.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(h, 11) ^ state ^ k),
                    String.valueOf(e.getValue())
            );
        }
        return result;
    }

    /**
     * Folds two integers and the seed into a single hash value.
     */
    public int combine(int x, int y) {
        // The start is symmetric in x and y; x alone feeds a and c afterwards, so swapping the
        // arguments can change the result.
        int mixed = y ^ x ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x250ad6ea;
        int a = acc + (acc + x);
        int s = this.seed;
        int b = mixed ^ (mixed + 621467370) * 673 + (621467370 + s);
        int d = b - a;
        int e = b ^ a - d;
        int c = d + (e * a + (x ^ d));
        int g = e + (c * e - Integer.rotateLeft(c, s & 0x1f));
        // Addition binds before ^, so the result is (rotated sum + a) ^ g.
        return Integer.rotateLeft(c + (c + a), 31) + a ^ g;
    }

    /**
     * Derives two positive values from the inputs and the mixing state,
     * computes their GCD and mixes it into the result.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int k = Integer.bitCount(mixed) ^ 0x250ad7df;
        int a = 621467615 + ((k + k) * 115 + Integer.rotateRight(mixed, x & 0x1f));
        int b = mixed + (a - x - (Integer.highestOneBit(a) ^ k));
        int c = a ^ (b + x) * 565;
        int d = b - (b - this.seed);
        // Signed comparison of the rotated k, choosing whether d or k is remixed.
        if (Integer.rotateLeft(k, k & 0x1f) > 8) {
            int t = d ^ k + c;
            d = t + (k - k - (Integer.highestOneBit(t) ^ t));
        } else {
            int s = this.seed;
            k ^= (d ^ s) - Integer.rotateLeft(k, s & 0x1f);
        }
        int rotated = Integer.rotateLeft(k, k & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte of d plus 1 makes ax at least 1.
        long ax = Math.abs((long) x) + (d & 0xff) + 1L;
        long by = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm on positive operands, so it always ends: 12 and 18 go (18, 12), (12,
        // 6), (6, 0), leaving ax = 6.
        while (by != 0) {
            long tmp = by;
            by = ax % by;
            ax = tmp;
        }
        // Addition binds before ^; the int is sign-extended to long before being xored with the
        // GCD.
        return ax ^ (d ^ Integer.rotateLeft(c, 24) + rotated);
    }

    /**
     * Reverses up to 64 characters of a string and cuts them into words at
     * positions chosen by the mixing state.
     */
    public String[] splitWords(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 621467953;
        int k = reversed ^ 0x250ad931;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Three rounds per character, each folding the character into k and k into state.
            for (int r = 0; r < 3; r++) {
                k ^= k - c;
                state -= (this.seed + h) * 917 - (k ^ h);
            }
            int t = k - ((state | c) ^ state & 0x3c6);
            state -= Integer.reverseBytes(state) ^ h;
            h -= this.seed ^ state;
            k = t + (state << (t & 0x1f));
            buf.append(c);
            // A cut follows the current character when bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(h, 22) ^ state ^ k) & 1) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        // The final flush means no empty strings; an empty or null input returns an empty array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Computes a rolling cumulative hash over up to 32 integers,
     * where each step's input is mixed with the running state.
     */
    public long[] cumulativeHashes(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 621468032;
        int k = reversed ^ 0x250ad980;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        long[] result = new long[count];
        // rolling accumulates every step's value, so result[i] is the wrapped sum of steps 0..i
        // and result[i] - result[i-1] recovers step i.
        long rolling = 0L;
        for (int i = 0; i < count; i++) {
            int v = vals[i];
            int base = this.seed;
            int t = state - (state + base + (k ^ v));
            // Signed comparison; it decides whether h or k is refreshed from t.
            if ((base ^ t) > k) {
                h = t << (t & 0x1f);
            } else {
                k ^= t >> (t & 0x1f);
            }
            int shift = v & 0x1f;
            Integer.rotateRight(h, shift);
            // Two identical rounds folding t's bit reversal and h into t.
            for (int j = 0; j < 2; j++) {
                t ^= Integer.reverse(t) ^ h;
            }
            // h ^ h is zero, so state becomes t ^ rotateLeft(h, shift).
            state = t ^ (h ^ h) + Integer.rotateLeft(h, shift);
            k ^= Integer.highestOneBit(v) ^ state;
            // The step value uses the same upper/lower packing as the other long producers before
            // being added to rolling.
            rolling += (long) (Integer.rotateLeft(h, 8) + k ^ state) << 32 ^ h & 0xffffffffL;
            result[i] = rolling;
        }
        return result;
    }

    /** Produces up to 64 mixed long values. */
    public List<Long> hashRange(int max) {
        int mixed = seed ^ max;
        Integer.bitCount(mixed);
        List<Long> result = new ArrayList<>();
        // Negative max gives an empty list and values above 64 cap the list at 64.
        int count = Math.min(64, Math.max(0, max));
        int r = 621467697;
        for (int i = 0; i < count; i++) {
            int t = r - mixed;
            // Compares mixed with the 0x1f8 bits cleared against r.
            if (((mixed | mixed) ^ mixed & 0x1f8) != r) {
                int u = mixed - t;
                r = u - (u ^ mixed ^ t << (mixed & 0x1f));
            } else {
                mixed -= t << (mixed & 0x1f);
            }
            // mixed - mixed is zero, so r grows by mixed ^ t.
            r += mixed ^ t ^ mixed - mixed;
            result.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(r, 15) + t) << 32 ^ r & 0xffffffffL));
        }
        return result;
    }

    /**
     * Groups up to 32 mixed values into twelve buckets chosen by the mixing
     * state.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 621467299;
        int k = reversed ^ 0x250ad6a3;
        // At most 32 numbers are read; null gives an empty map.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int val = nums[i];
            h -= state * val ^ state - k;
            int base = this.seed;
            int sel = (h ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = (state >> (state & 0x1f)) + (k - h);
                    } else {
                        state -= (state | h) ^ state & 0x64;
                    }
                } else {
                    k += k ^ state;
                }
            } else {
                h ^= base ^ state;
            }
            k += (h + state) * 61;
            state -= h >> (val & 0x1f);
            // Clearing the sign bit makes the remainder 0..11; without it a negative value would
            // give -11..-1. A masked value of 29 lands in bucket 5.
            int bucket = ((Integer.rotateLeft(h, 11) ^ state ^ k) & 0x7fffffff) % 12;
            // Buckets are created on first use, so the map holds only non-empty buckets in the
            // order they were first hit.
            List<Integer> group = result.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                result.put(bucket, group);
            }
            // Stores val ^ k, not the original number.
            group.add(Integer.valueOf(val ^ k));
        }
        return result;
    }

    /**
     * Produces one mixed value per input element (at most 32); the values
     * depend only on the seed and the position.
     */
    public int[] mixArray(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 621467284;
        int k = reversed ^ 0x250ad694;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = vals[i];
            // state is rotated by the seed's low five bits and pulled by k and h, so each position
            // gets a different state.
            state = Integer.rotateRight(state, this.seed & 0x1f) - (k + h) * 357;
            int t = Integer.reverse(state) ^ h;
            k = Integer.rotateRight(state, k & 0x1f) + t;
            h += h - state - (k + h);
            for (int j = 0; j < 2; j++) {
                // Two rounds; j enters the last product so the rounds differ.
                state = state + (state + k + (k ^ state)) + ((h + k) * 557 + (h + j) * 249);
            }
            result[i] = Integer.rotateLeft(h, 3) + k ^ state;
        }
        return result;
    }

    /**
     * Encodes up to 64 characters of a string, last character first, into
     * printable characters in the range 32..95.
     */
    public String encodeToPrintable(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 621467719;
        int k = reversed ^ 0x250ad847;
        String str = (input == null) ? "" : input;
        // At most 64 characters are encoded, one output character per input character.
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int rounds = 2;
            do {
                // The product may wrap, so the comparison depends on overflow; it runs twice per
                // character.
                if (state * k < state) {
                    k -= h ^ c;
                } else {
                    state -= this.seed * state;
                }
            } while (--rounds > 0);
            h ^= k + h;
            int t = k ^ k - state;
            int u = state + (h + t);
            state = u + ((this.seed | h) ^ h & 0x3c0 ^ u + u);
            k = t - c * h;
            // Masking to 0..63 and adding 32 gives characters 32..95; a masked value of 33 yields
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 20) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes the input through {@link MixHasher2} and mixes the result with
     * the seed.
     */
    public int hashViaHelper(int input) {
        // A new MixHasher2 is built on every call and only its mixSingle result is used.
        int helper = new MixHasher2().mixSingle(input);
        int mixed = seed ^ helper;
        int reversed = Integer.reverseBytes(mixed);
        int r = 621467549;
        int k = reversed ^ 0x250ad79d;
        int t = mixed + seed;
        // Signed and overflowing comparison that decides whether r or t is remixed.
        if ((621467549 + helper) * 227 > helper) {
            r = 621467549 - ((k + k) * 77 + t * 621467549) ^ t * helper - ((helper | t) ^ t & 0x383);
        } else {
            t -= Integer.rotateLeft(k, 29);
        }
        int u = t + (t - r);
        // u & 0xf0 ^ (u | u) is (u & 0xf0) ^ u, which clears bits 4..7 of u.
        return Integer.rotateLeft(Integer.rotateRight(k, u & 0x1f), 16) + k ^ (u & 0xf0 ^ (u | u));
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string and a
     * hex digit derived from the mixing state.
     */
    public Map<String, Integer> countTrimmedHashes(String[] strings) {
        int state = this.seed;
        int h = 0x250ad876 ^ Integer.reverseBytes(state);
        // At most 32 strings are read; null gives an empty map.
        int len = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = strings[i];
            int w = (s == null) ? 0 : s.hashCode();
            int t = state - w;
            // Three rounds with r at 2, 1 and 0; xoring the seed three times leaves state xored
            // with it once.
            for (int r = 2; r >= 0; r--) {
                state ^= this.seed;
                h -= h * t + (h + r);
            }
            int u = h ^ (w + state) * 643 + state * h;
            h = u ^ (t + u) * 901;
            int m = state - (t >>> (h & 0x1f));
            state = m - ((t ^ m) - ((t | h) ^ t & 0x3c6));
            String raw = strings[i];
            // Same key rule as countHashes: trimmed string, or empty for null, plus one or two hex
            // characters from a 0..31 value.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 23) - h ^ state) & 0x1f);

            // Counts start at 1 and increase each time a later string produces the same key.
            Integer count = result.get(key);
            int updated = 1;
            if (count != null) {
                updated = 1 + count.intValue();
            }
            result.put(key, updated);
        }
        return result;
    }

    /**
     * Derives two positive values from the inputs and the mixing state,
     * computes their GCD and mixes it into the result.
     */
    public long gcdCombine(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int r = 621467568;
        int k = reversed ^ 0x250ad7b0;
        // k comes from the byte-reversed mix of x, y and seed, and a blends it with the
        // bit-reversed mix.
        int a = (621467568 + k) * 119 + (k ^ Integer.reverse(mixed));
        int shift = mixed & 0x1f;
        int b = a + (((mixed | mixed) ^ mixed & 0x86) + Integer.rotateRight(a, shift));
        if (mixed - mixed >= 21) {
            Integer.rotateRight(mixed ^ this.seed * mixed, b & 0x1f);
        } else {
            r = 0x250ad7b0 ^ b * b + (b >> shift);
        }
        int rounds = 4;
        int s;
        int diff;
        int t;
        // r and seed do not change inside, so on exit s is the seed, diff is r - seed and t is
        // diff ^ r.
        do {
            s = this.seed;
            diff = r - s;
            t = diff ^ r;
        } while (--rounds > 0);
        int acc = t - (r + t - (s ^ r));
        // As in gcdMix, long arithmetic and the added 1 keep both operands positive.
        long ax = Math.abs((long) x) + (acc & 0xff) + 1L;
        long by = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm; it stops when the remainder reaches zero, leaving the GCD in ax.
        while (by != 0) {
            long tmp = by;
            by = ax % by;
            ax = tmp;
        }
        // The int mix is sign-extended to long before the xor with the GCD.
        return ax ^ (Integer.rotateLeft(r, 17) ^ acc ^ diff);
    }

    /**
     * Encodes up to 64 characters of a string, last character first, into
     * printable characters in the range 32..95.
     */
    public String mixString(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        int h = 621467654;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // t mixes h's self-rotation with the bit count of state.
            int t = Integer.rotateLeft(h, h & 0x1f) + (Integer.bitCount(state) ^ h);
            int u = h - (state + c + (h ^ c));
            h = u ^ ((t + u) * 927 ^ (Integer.bitCount(t) ^ t));
            state = (state ^ state + h - (Integer.bitCount(state) ^ t)) + (Integer.highestOneBit(this.seed) ^ h);
            for (int r = 0; r < 2; r++) {
                // Two rounds; the signed comparison picks whether state is shifted by the
                // character or h loses its top bit.
                if ((Integer.lowestOneBit(t) ^ state) >= state) {
                    state -= state << (c & 0x1f);
                } else {
                    h -= Integer.highestOneBit(h) ^ h;
                }
            }
            Integer.rotateLeft(state, state & 0x1f);
            // Four rounds, each subtracting a seed-scaled copy of state plus its bit-count mix.
            for (int r = 0; r < 4; r++) {
                state -= this.seed * state + (Integer.bitCount(state) ^ state);
            }
            // Masked to 0..63 and shifted by 32, giving characters 32..95.
            out.append((char) (((Integer.rotateLeft(h, 8) ^ state ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one mixed value per input element (at most 32) and returns
     * them sorted by selection sort, descending when requested.
     */
    public int[] sortedBySelection(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 621467438;
        int k = reversed ^ 0x250ad72e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // A fresh array per element; its three parts feed k in the loop below.
            int[] parts = new int[3];
            int base = this.seed;
            h -= h * base + (state + state);
            k -= (k | base) ^ k & 0x57;
            int m = state ^ (h ^ base) - ((state | base) ^ state & 0x15a);
            parts[0] = Integer.highestOneBit(base) ^ k;
            parts[1] = k << (this.seed & 0x1f);
            parts[2] = m >> (k & 0x1f);
            for (int j = 0; j < 3; j++) {
                k += Integer.lowestOneBit(parts[j]) ^ m;
            }
            // Signed, overflowing comparison deciding how state is refreshed.
            if ((this.seed + m) * 165 < 25) {
                k ^= k << (h & 0x1f) ^ (h ^ h);
                state = m + (k - k);
            } else {
                state = m - (Integer.lowestOneBit(k) ^ m);
            }
            result[i] = Integer.rotateLeft(h, 26) ^ state ^ k;
        }
        // Selection sort: ascending [3, 1, 2] becomes [1, 3, 2] after the first pass and [1, 2, 3]
        // after the second; when best equals i the swap leaves the array unchanged.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Copies a map, prefixing each key and appending a hex suffix derived
     * from the mixing state.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 621467995;
        int k = bits ^ 0x250ad95b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // state folds in the key's hashCode, so each entry's suffix depends on every earlier
            // key in iteration order.
            state = (state ^ (Integer.reverseBytes(k) ^ state)) + (((hash | k) ^ k & 0x37d) + (h ^ k))
                    + (k << (h & 0x1f));
            // Subtraction binds before &, so sel is the low two bits of h - state.
            int sel = h - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += ((this.seed | state) ^ state & 0x13) - (state - k);
                } else {
                    k ^= (k | h) ^ k & 0x1cb ^ (state + k) * 737;
                }
            } else {
                k *= h;
            }
            if (this.seed * h == state) {
                h = h - k + ((state | h) ^ state & 0x113);
            } else {
                k += h - h;
            }
            // Subtraction binds before ^, so the suffix is ((rotated h) - k) ^ state in hex;
            // duplicate generated keys keep the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) - k ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes each element (at most 32) with the running state.
     */
    public int[] mixInts(int[] nums) {
        int state = this.seed;
        int h = 0x250ad9f6 ^ Integer.bitCount(state);
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = nums[i];
            // Equals h with the 0x223 bits cleared.
            int u = (h | h) ^ h & 0x223;
            int m = u ^ (u + state) * 599;
            int rounds = 3;
            do {
                // Three rounds comparing state shifted by its own low bits against 3, 2 and 1.
                if (state >> (state & 0x1f) > rounds) {
                    state = (Integer.reverse(state) ^ state) + (state - this.seed);
                } else {
                    int t = h ^ rounds;
                    state += t + t;
                }
            } while (--rounds > 0);
            h += state;
            int base = this.seed;
            // With the default seed 120844, seed & 0x1f is 12, so the shift clears the two low
            // bits, sel is 0 and the branch at the else runs.
            int sel = state << (base & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state += Integer.highestOneBit(v) ^ m;
                } else if (sel == 2) {
                    h ^= state >>> (v & 0x1f);
                } else if (sel != 3) {
                    m ^= base + m - (state - h);
                } else {
                    h = Integer.rotateRight(m, v & 0x1f);
                    h += (m + state) * 385;
                }
            } else {
                h += m - v - (h >> (h & 0x1f));
            }
            // Addition binds before ^ and shift before both, so this is (state + v) ^ (h << (v &
            // 0x1f)).
            state = state + v ^ h << (v & 0x1f);
            result[i] = Integer.rotateLeft(m, 13) ^ state ^ h;
        }
        return result;
    }

    /**
     * Mixes each element (at most 32) with the running state and returns the
     * results sorted by insertion sort, descending when requested.
     */
    public int[] sortedByInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 621467376;
        int k = reversed ^ 0x250ad6f0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // v enters only through the rotation amount of k, so its low five bits are the only
            // part of it that counts.
            int m = h + ((state + h) * 983 + (Integer.highestOneBit(k) ^ k))
                    - ((k ^ state) - Integer.rotateRight(k, v & 0x1f));
            k = (k + k) * 249;
            int rounds = 2;
            do {
                k -= m - m;
                m ^= (k | k) ^ k & 0xc3 ^ k + rounds;
            } while (--rounds > 0);
            // Two rounds with r at 1 and 0; r shifts the state term.
            for (int r = 1; r >= 0; r--) {
                int t = m ^ (Integer.reverse(this.seed) ^ k) - (this.seed + m);
                m = t + (state - r ^ state + t);
            }
            state -= ((state | m) ^ state & 0x28e) - (state << (this.seed & 0x1f));
            h = (m + m) * 767;
            result[i] = Integer.rotateLeft(h, 5) ^ state ^ k;
        }
        // Same stable insertion sort as sortedHashes, ascending unless descending is set.
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Produces one mixed value per input element (at most 32) and returns
     * them sorted by insertion sort, descending when requested.
     */
    public int[] sortMixed(int[] vals, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 621467387;
        int k = bits ^ 0x250ad6fb;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = vals[i];
            int base = this.seed;
            // Subtraction binds before &, so sel is the low two bits of h - seed.
            int sel = h - base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= Integer.highestOneBit(state);
                } else {
                    h -= Integer.highestOneBit(k) ^ state;
                }
            } else {
                state += base + state + Integer.rotateLeft(state, state & 0x1f);
            }
            int m = Integer.rotateLeft(state, h & 0x1f) + (state - h);
            // Each round sets m to seed * k using the k left by the previous round, so m ends as
            // seed times k from the start of the last round.
            for (int r = 3; r >= 0; r--) {
                m = k ^ k ^ this.seed * k;
                k += k + r + (k + h) * 455;
            }
            int t = Integer.reverseBytes(m) ^ m;
            int current = this.seed;
            state = t - (h ^ current) + m;
            k -= k >>> (current & 0x1f);
            // Subtraction binds before ^, so the value is (rotated h - k) ^ state.
            result[i] = Integer.rotateLeft(h, 16) - k ^ state;
        }

        // Insertion sort as above; equal values keep their relative order.
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Reverses up to 64 characters of a string and cuts them into pieces at
     * positions chosen by the mixing state.
     */
    public List<String> splitLines(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 621467728;
        int k = reversed ^ 0x250ad850;
        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = h ^ ((h | h) ^ h & 0x1a9);
            // Four rounds with r at 3..0; r scales the state term subtracted from t.
            for (int r = 3; r >= 0; r--) {
                int u = t ^ (t ^ state ^ (this.seed + state) * 819);
                t = u ^ (Integer.highestOneBit(k) ^ u) - state * r;
            }
            int m = state + (k - c - (t - state));
            int base = this.seed;
            // k - (k + base) is -base, so k always becomes the negated seed here.
            k -= k + base;
            if ((k ^ base) <= 28) {
                m = m + t * base - ((k | c) ^ k & 0x357);
            } else {
                Integer.reverseBytes(t);
            }
            h = (m + c) * 531;
            state = m + ((Integer.reverseBytes(this.seed) ^ m) - (h + c) * 115);

            buf.append(c);
            // A cut follows the current character when bits 0 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(h, 12) - k ^ state) & 5) == 0) {
                lines.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            lines.add(buf.toString());
        }
        // Returns the list itself rather than an array; pieces never are empty strings.
        return lines;
    }

    /**
     * Produces up to 64 mixed long values.
     */
    public List<Long> expandHashes(int count) {
        int mixed = seed ^ count;
        int k = Integer.reverseBytes(mixed) ^ 0x250ad906;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list; counts above 64 are capped.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int a = (k + 621467910) * 113;
            int b = mixed + 621467910 - (mixed ^ Integer.bitCount(seed));
            int c = Integer.rotateRight(621467910, a & 0x1f) - (b + a) * 897 ^ a;
            // Signed test: a positive c is replaced by a value counting down with i, otherwise b
            // is remixed.
            if (c > 0) {
                c = (b ^ b) + (621467910 - i);
            } else {
                b ^= 0x250ad906;
            }
            k = c ^ 621467910 - c;
            int d;
            // The product wraps for some i, so which branch runs depends on overflow.
            if ((621467910 + i) * 341 < 20) {
                k += (k ^ b) - (621467910 - k);
                d = (621467910 + k) * 213;
            } else {
                d = (Integer.bitCount(b) ^ 0x250ad906) - (seed + b);
            }
            mixed = b - d;
            // The upper 32 bits hold the mixed value; the lower 32 bits hold the fixed constant.
            out.add(Long.valueOf((long) (Integer.rotateLeft(621467910, 2) + k ^ mixed) << 32 ^ 621467910 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors derived from the mixing state.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 621467956;
        int k = reversed ^ 0x250ad934;
        // At most 32 values are scaled; null gives an empty array.
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(vals[i]);
            h -= state * h;
            int t = h ^ 1;
            int m;
            if (t != 1) {
                m = k ^ (k ^ k) - (state - k);
            } else {
                m = k + t;
            }
            for (int j = 0; j < 2; j++) {
                h = (h ^ (this.seed ^ state)) + Integer.rotateRight(state, j & 0x1f);
            }
            k = m + ((h + m) * 873 - (Integer.reverseBytes(state) ^ m));
            state += state - k;
            // The multiplier is 1..128 and the divisor |k| + 1 is at least 1; taking abs on the
            // double avoids int overflow at Integer.MIN_VALUE. Factor 5 with k = -3 scales by 5/4;
            // NaN and infinities keep their kind.
            result[i] = vals[i] * (((Integer.rotateLeft(h, 17) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to scrambled bytes using a rolling state keyed by
     * {@code key} and the seed.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int r = 621467659;
        int k = bits ^ 0x250ad80b;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int t = k + (((r | r) ^ r & 0xe) + (mixed - r));
            // b is a signed byte, -128..127, compared with a possibly wrapped int sum.
            if (mixed + t < b) {
                t += r + r - (mixed ^ r);
                r ^= r >>> (mixed & 0x1f);
            } else {
                mixed ^= Integer.rotateLeft(t, seed & 0x1f) - (seed + mixed) * 205;
            }
            int u = t - ((t | mixed) ^ t & 0x37);
            k = u + (u + mixed) * 771;
            // The cast keeps only the low eight bits; output length equals the input length capped
            // at 32.
            result[i] = (byte) (Integer.rotateLeft(r, 28) ^ mixed ^ k);
        }
        return result;
    }
}
