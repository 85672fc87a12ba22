package app.hash10;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing over arrays, strings and maps, seeded from {@code state}. */
public final class HashTransforms {
    /**
     * Common seed for every method below; it is public and mutable, and because nothing here
     * writes it, a new value takes effect on the very next call of any method.
     */
    public int state = 369310;
    public final long salt;

    /**
     * The constructor fixes salt; state keeps its field initializer, so two fresh instances
     * produce identical results until one of them has state reassigned.
     */
    public HashTransforms() {
        salt = 705385348L;
    }

    /** Groups up to 32 mixed values into 8 buckets, in insertion order. */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        // local, key and mix are the running values; they are not reset between elements, so the
        // bucket of one value depends on all values before it.
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705385386;
        int mix = reversed ^ 0x2a0b53aa;
        // Null counts as an empty array and yields an empty map; elements after the 32nd are
        // ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket keys in the order they first receive a value rather than 0 to
        // 7, and a bucket that never receives a value is absent.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Precedence makes the tail key ^ (key >> (key & 0x1f)), an arithmetic shift of key by
            // its own low five bits.
            local = Integer.reverseBytes(local) ^ key ^ key >> (key & 0x1f);
            int shift = mix & 0x1f;
            key = key + (key << shift) + (local >>> (this.state & 0x1f));
            int rounds = 3;
            // The do-while body runs three times with rounds 3, 2 and 1, and rounds doubles as the
            // shift count in the else branch.
            do {
                if (key - local >= rounds) {
                    local += key - mix - Integer.rotateRight(local, shift);
                } else {
                    key -= key << (rounds & 0x1f) ^ mix << (this.state & 0x1f);
                }
            } while (--rounds > 0);
            mix += (key | value) ^ key & 0xdc ^ this.state * local;
            // Subtraction binds tighter than XOR, so this is ((rotated key - mix) ^ local);
            // masking with 0x7fffffff clears the sign bit so % 8 lands in 0..7, e.g. -7 becomes
            // 2147483641, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(key, 22) - mix ^ local) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The list receives value XOR the current mix, not the input value, so the map holds
            // mixed numbers in input order within each bucket.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Copies the map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386236;
        int mix = reversed ^ 0x2a0b56fc;
        // Entries go into a new LinkedHashMap, so the output follows the iteration order of
        // map.entrySet().
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is looked at; a null prefix then
        // counts as an empty string.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other name.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Precedence makes this key ^ (this.state + key).
            int t = key ^ this.state + key;
            for (int round = 0; round < 4; round++) {
                int base = this.state;
                if (((local | base) ^ local & 0x1e2) < t) {
                    local += t - t;
                } else {
                    mix ^= mix - base + (local >>> (local & 0x1f));
                }
            }
            // key and mix carry into the next entry, so the suffix of an entry depends on every
            // entry before it; the same name placed at another position, or the same map iterated
            // in another order, gets a different suffix.
            key = t - (local - mix - (hash + local) * 309);
            mix = key + local;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits, e.g. -1 gives "ffffffff" and 255 gives "ff"; if two entries build the
            // same output key, put replaces the earlier value but keeps its original position, and
            // a null value becomes "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 31) - mix ^ local), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Splits the first 64 chars into chunks at hash-chosen positions. */
    public List<String> splitChunks(String text) {
        int local = this.state;
        // mix starts from the bit count of state, which is in 0..32, XORed with a constant.
        int bits = Integer.bitCount(local);
        int key = 705386315;
        int mix = bits ^ 0x2a0b574b;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are examined; the rest of the text never reaches any chunk.
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            // The low two bits of key + mix pick the update: 0 stirs mix, 1 rewrites local, and 2
            // or 3 set key to local times the character code.
            int sel = key + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key = local * c;
                } else {
                    local = local * key - (local + mix) * 523;
                }
            } else {
                mix ^= (key + local) * 503;
            }
            key ^= Integer.rotateLeft(key, c & 0x1f);
            mix = key * c - (mix ^ Integer.reverseBytes(mix));
            // The inner loop runs twice, with j equal to 0 and then 1, and j takes part in the
            // branch test.
            for (int j = 0; j < 2; j++) {
                if (((key | j) ^ key & 0x22b) <= j) {
                    local -= Integer.bitCount(c) ^ key;
                } else {
                    local ^= (this.state ^ key) - (Integer.lowestOneBit(j) ^ local);
                }
            }
            local ^= local - local - (key - key);
            // The character is appended before the split test, so every chunk holds at least one
            // character and joining the chunks in order gives back the first n characters exactly.
            cur.append(c);
            // A chunk closes after the current character when the low three bits of the mixed
            // value are all zero.
            if (((Integer.rotateLeft(key, 14) + mix ^ local) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing characters form the last chunk; null or empty text returns an empty list,
        // and no chunk is ever empty.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] transformBytes(byte[] data, int seed) {
        // seed and state are combined up front, so the same data under another seed or another
        // state maps to different bytes.
        int mix = seed ^ state;
        int reversed = Integer.reverse(mix);
        int key = 705386311;
        int acc = reversed ^ 0x2a0b5747;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // The result has min(length, 32) bytes; input beyond 32 bytes is dropped and null gives an
        // empty array.
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // byte is signed, so b is sign-extended in the int arithmetic below, e.g. 0xFF enters
            // as -1 rather than 255.
            byte b = data[idx];
            int t = acc ^ b;
            int shift = mix & 0x1f;
            Integer.rotateLeft(key, shift);
            int u = t + Integer.rotateRight(t, state & 0x1f);
            int low = Integer.lowestOneBit(u) ^ mix;
            // Precedence groups this as u ^ ((low * b) + (u >> (state & 0x1f))).
            int w = u ^ low * b + (u >> (state & 0x1f));
            key = low - (b + low) * 955;
            acc = Integer.rotateRight(w, shift);
            // The cast keeps only the low eight bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(key, 26) + acc ^ mix);
        }
        return result;
    }

    /** Counts trimmed tokens, each suffixed with a short hex hash. */
    public Map<String, Integer> countStrings(String[] tokens) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705385463;
        int mix = bits ^ 0x2a0b53f7;
        // A null array counts as empty, and at most 32 tokens are counted.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash;
            // A null token hashes as 0 and contributes an empty name, so it is counted under its
            // hex suffix alone.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // local, mix and key carry from token to token, so the suffix for a token depends on
            // every token before it.
            local += (mix << (key & 0x1f)) + ((mix | key) ^ mix & 0x156);
            int t = (Integer.reverseBytes(this.state) ^ local) + key * mix;
            int u = t + (local * mix - (local - t));
            mix += mix * hash - (mix - local);
            int rounds = 2;
            // The do-while runs twice, with rounds 2 and then 1.
            do {
                if (Integer.rotateRight(u, u & 0x1f) >= u) {
                    u += Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    u = (Integer.reverseBytes(mix) ^ local) + Integer.rotateLeft(u, rounds & 0x1f);
                }
            } while (--rounds > 0);
            key = u - (local + hash - hash * u);
            // Masking with 0x1f leaves 0..31, so the suffix is one or two hex digits from "0" to
            // "1f"; trim drops leading and trailing whitespace, so "  ab " with a suffix value of
            // 26 is counted as "ab1a".
            String name = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(key, 22) + mix ^ local) & 0x1f);
            // Counts are keyed by the whole concatenated name, so repeats of one token are merged
            // only when their suffixes also match, and different tokens can meet, e.g. "a" with
            // suffix "11" and "a1" with suffix "1" both give "a11".
            Integer prev = counts.get(name);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // The count is one more than any earlier count for the same name, and insertion order
            // records where each name first appeared.
            counts.put(name, count);
        }
        return counts;
    }

    /** Mixes two ints into one. */
    public int mixPair(int first, int second) {
        // first ^ second is symmetric, but first is used alone further down, so swapping the
        // arguments generally changes the result.
        int t = second ^ first ^ state;
        int u = Integer.reverseBytes(t) ^ 0x2a0b56aa;
        int acc = (0x2a0b56aa ^ Integer.bitCount(state)) - (t + first) * 343;
        int v = u ^ t >>> (u & 0x1f);
        // v ^ v is zero, so w starts equal to v and keeps that value for the rest of the method.
        int w = v ^ (v ^ v);
        int rounds = 3;
        // next is taken before the exit test, so the body runs three times with rounds 3, 2 and 1,
        // and the return fires on the fourth test.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The final fold squares acc with wrapping, subtracts t shifted right without sign
                // by the low five bits of state, then rotates, adds w and XORs t.
                return Integer.rotateLeft(acc * acc - (t >>> (state & 0x1f)) ^ acc, 2) + w ^ t;
            }
            t ^= (w + first) * 151;
            acc -= (w ^ t) + (acc >> (acc & 0x1f));
            rounds = next;
        }
    }

    /** Running differences of mixed 64-bit values, one per input. */
    public long[] cumulativeLongs(int[] values) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705385859;
        int mix = bits ^ 0x2a0b5583;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // One output slot per processed input, min(length, 32), empty for null.
        long[] sums = new long[n];
        // acc is a 64-bit running total that starts at zero and is only ever decreased by the
        // packed words.
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Precedence makes the first term ((local | value) ^ (local & 0x2dc)); the product
            // with 611 wraps in 32 bits.
            key -= ((local | value) ^ local & 0x2dc) + (local + value) * 611;
            for (int j = 0; j < 3; j++) {
                local += (key | local) ^ key & 0x156;
            }
            int t = mix - this.state;
            local -= t >>> (t & 0x1f) ^ (t + t) * 909;
            mix = t ^ local * key + (value + key) ^ local + local;
            // The shift puts the mixed word in the high 32 bits and the mask zero-extends key into
            // the low 32, and that packed long is subtracted, so sums[i] is minus the wrapping sum
            // of packed words 0..i; packed words 5 and 3 would give -5 then -8.
            acc -= (long) (Integer.rotateLeft(key, 26) - mix ^ local) << 32 ^ key & 0xffffffffL;
            sums[idx] = acc;
        }
        return sums;
    }

    /** Weighted histogram of the first 64 chars over 5 slots. */
    public int[] charHistogram5(String text) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386112;
        int mix = reversed ^ 0x2a0b5680;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Five weighted counters; the loop runs once per character position up to 64.
        int[] counts = new int[5];
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            // The low two bits of mix, rotated left by the low five bits of local, pick one of the
            // updates to key or local below.
            int sel = Integer.rotateLeft(mix, local & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key -= mix + mix ^ ((key | local) ^ key & 0x2f0);
                        } else {
                            Integer.bitCount(local);
                        }
                    } else {
                        key = (local + local) * 31 ^ key;
                    }
                } else {
                    int t = key - mix ^ local - local;
                    local += t;
                }
            } else {
                int t = local * key;
                local += t;
            }
            // local becomes key minus local, which feeds the next iteration's selector.
            local = key - local;
            Integer.reverse(local);
            mix = (this.state | local) ^ local & 0x1cb;
            // The slot is the sign-cleared mix % 5, in 0..4, and it gains 1 to 4 from the low two
            // bits of mix (binary 10 adds 3), so the counters sum to between n and 4n.
            counts[((Integer.rotateLeft(key, 27) + mix ^ local) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Mixes one int. */
    public int mixIntReversed(int value) {
        int t = state ^ value;
        int reversed = Integer.reverse(t);
        int key = 705386207;
        int mix = reversed ^ 0x2a0b56df;
        // The low five bits of value give a shift count of 0..31 used in several steps.
        int shift = value & 0x1f;
        int u = t ^ t << shift;
        int w;
        // The product wraps before the signed comparison, so which path is taken can change on
        // overflow and cannot be read from the sign of mix + value alone.
        if ((mix + value) * 539 <= value) {
            int mixShift = mix & 0x1f;
            key = 705386207 + ((mix >> shift) - Integer.rotateLeft(mix, mixShift));
            w = (u + mix) * 837 + (key << mixShift) ^ u;
        } else {
            // In this path key keeps its starting constant and w is the constant plus twice u.
            w = 705386207 + u + u;
        }
        int v = w + (mix - w + (mix - key));
        int x = Integer.rotateLeft(mix, v & 0x1f) ^ state * key ^ mix;
        // The three partial values v, the rotated key and x are XORed into the returned int.
        return v ^ Integer.rotateLeft(key, 4) ^ x;
    }

    /** Weighted histogram of the first 64 chars over 16 slots. */
    public int[] charHistogram16(String text) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386320;
        int mix = reversed ^ 0x2a0b5750;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Sixteen weighted counters filled from at most the first 64 characters.
        int[] counts = new int[16];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            local += local ^ key;
            int t = key + (Integer.reverse(this.state) ^ key);
            // The character c enters key three ways: added before the multiply by 353, XORed into
            // mix, and multiplied with local.
            key = t - ((t + c) * 353 - (t >> (t & 0x1f))) - this.state - (mix ^ c) - (local * c - (local + local) * 65);
            int rounds = 2;
            // Two passes; the test compares key with key XOR the bit count of local, so it depends
            // on the sign and value of key.
            do {
                if ((Integer.bitCount(local) ^ key) > key) {
                    mix -= local + c;
                } else {
                    local ^= Integer.rotateLeft(local, mix & 0x1f) - (this.state + mix) * 953;
                }
            } while (--rounds > 0);
            int shift = local & 0x1f;
            // This is (mix << shift) & 3; for any shift of 2 or more the low two bits are zero and
            // sel is 0, a shift of 1 gives 0 or 2, and only a shift of 0 can reach sel 1.
            int sel = mix << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= (mix | key) ^ mix & 0x175 ^ key << shift;
                } else {
                    local += key + mix - (c ^ key);
                }
            } else {
                mix += mix + local ^ local * mix;
            }
            // Clearing the sign bit before % 16 keeps the slot in 0..15; each character adds 1 to
            // 4, as in the other histograms.
            counts[((Integer.rotateLeft(key, 5) - mix ^ local) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Mixes two ints, then runs Euclid's algorithm on offset magnitudes of them. */
    public long gcdLongs(int first, int second) {
        int t = first ^ second ^ this.state;
        int reversed = Integer.reverseBytes(t);
        int key = 705385716;
        int mix = reversed ^ 0x2a0b54f4;
        int rotated = Integer.rotateRight(t, 20);
        int rounds = 3;
        // The low two bits of t, rotated right by 20, choose which of key, mix or t is reset
        // before mixing.
        int sel = rotated & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t -= mix + 705385716 + (Integer.reverseBytes(705385716) ^ t);
                    } else {
                        key = 0x2a0b54f4 ^ (Integer.reverseBytes(this.state) ^ t) - (Integer.highestOneBit(705385716) ^ mix);
                    }
                } else {
                    mix = 705385716 - this.state;
                }
            } else {
                key = 705385716 + (t - 705385716 - (t + first));
            }
        } else {
            key = 705385716 - ((705385716 + first) * 461 + (Integer.reverseBytes(first) ^ t));
        }
        int u = key - (mix + mix);
        int acc = t - (u + mix);
        int w = mix << (first & 0x1f) ^ u * mix;
        // The loop runs three times with next equal to 2, 1 and 0, used both as a shift count and
        // as a multiplier of w.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Addition binds tighter than >>>, so this is ((acc + (u ^ acc)) >>> next) + w * next;
            // on the last pass next is 0, leaving acc + (u ^ acc).
            acc = (acc + (u ^ acc) >>> (next & 0x1f)) + w * next;
            rounds = next;
        }
        int folded = acc - (acc << (w & 0x1f));
        int local = this.state;
        int v = local + folded ^ folded + local;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (folded & 0xff) + 1 makes x at least 1; y gets the same treatment from v.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm with the zero test before each %, so there is no division by zero and
        // it stops because y shrinks; x=12, y=18 runs through (18,12), (12,6), (6,0) and returns
        // with prev = 6.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with an int word that is sign-extended to long, so a negative
                // word flips the high 32 bits of the result.
                return prev ^ (folded ^ Integer.rotateLeft(v, 8) ^ w);
            }
            y = prev % x;
        }
    }

    /** Copies the map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixKeysWithSalt(Map<String, String> map, String prefix) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705386139;
        int mix = bits ^ 0x2a0b569b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Four rounds that change only key or local; mix stays fixed inside, so the branch
            // test shifts only as key changes.
            for (int round = 0; round < 4; round++) {
                if (((mix | key) ^ mix & 0x131) < mix) {
                    key += (key + mix) * 3;
                } else {
                    local = mix * key;
                }
            }
            int base = this.state;
            // The name's hash enters here, together with a wrapping product of key and state.
            int t = hash + mix + (key + base) * 885;
            // local, key and mix carry to the next entry, so the suffix depends on the entries
            // that came before it.
            local = (local ^ (key + local) * 513 + (mix - local)) - (t + base) * 615;
            key = ((t | base) ^ t & 8) + t;
            // The whole mixed int is printed as unsigned lowercase hex, 1 to 8 digits, appended
            // after prefix and name; colliding output keys keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 8) ^ local ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Scales each of up to 32 doubles by a hash-derived factor. */
    public double[] transformDoubles(double[] values) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705385475;
        int mix = reversed ^ 0x2a0b5403;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 encoding enter the mixing; sign and exponent
            // sit in the high half, and for 1.0 (0x3FF0000000000000) bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t;
            // Signed comparison between local ^ key and bits chooses between a path that also
            // rewrites local and one that only derives t.
            if ((local ^ key) <= bits) {
                local ^= (Integer.highestOneBit(this.state) ^ mix) + key * mix;
                t = (Integer.lowestOneBit(local) ^ mix) - (mix + bits) * 289;
            } else {
                t = local >>> (bits & 0x1f) ^ (mix ^ local);
            }
            int u = key ^ t;
            int base = this.state;
            key = u + (mix + base);
            int w = mix - (mix - key) + (local + local) * 555;
            // The low two bits of bits + key select a last stir of key or w before mix is
            // recomputed.
            int sel = bits + key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key ^= Integer.rotateRight(w, base & 0x1f);
                    } else {
                        w ^= w + w;
                    }
                } else {
                    key += Integer.reverseBytes(local) ^ w;
                }
            } else {
                w += key - w;
            }
            mix = w ^ ((this.state | local) ^ local & 0x85) - (key >>> (local & 0x1f));
            // The multiplier is 1 to 128 and the divisor is |mix| + 1, with the cast to double
            // before abs so Integer.MIN_VALUE stays positive; signs and zeros survive and NaN
            // stays NaN, e.g. 2.0 with a masked value of 7 and mix = -3 gives 2.0 * 8 / 4 = 4.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(key, 27) - mix ^ local) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Splits the first 64 chars into chunks at hash-chosen positions. */
    public String[] splitToArray(String text) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705385637;
        int mix = bits ^ 0x2a0b54a5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            // The character is multiplied into mix and subtracted from local, so every character
            // changes the running values.
            local -= mix * c;
            int t = key + local;
            int u = t + (local - (local + t));
            int w = mix + (Integer.bitCount(mix) ^ mix);
            mix = w + this.state * w;
            key = u - (u + mix) * 103;
            cur.append(c);
            // Only the low two bits are tested here, so a split happens whenever both are zero, a
            // looser condition than the three-bit mask in splitChunks.
            if (((Integer.rotateLeft(key, 30) + mix ^ local) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        // The chunks are copied into a correctly sized array; null or empty text gives a
        // zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the index, among the first 32 elements, of the last element whose mixed value equals
     * target, or -1 when none matches or the array is null; target also seeds mix, so the mixing
     * differs per target.
     */
    public int findIndex(int[] values, int target) {
        int mix = this.state ^ target;
        int reversed = Integer.reverse(mix);
        int key = 705386023;
        int acc = reversed ^ 0x2a0b5627;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = key - ((Integer.reverse(acc) ^ key) - (mix + key) * 671);
            int base = this.state;
            acc += ((mix | base) ^ mix & 0xec) - ((t | value) ^ t & 0x1e7);
            int rounds = 3;
            // Precedence makes this (acc >>> (acc & 0x1f)) & 3, an unsigned shift of acc by its
            // own low five bits.
            int sel = acc >>> (acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc ^= ((base | t) ^ t & 0x260) + ((acc | acc) ^ acc & 0x3d9);
                } else if (sel == 2) {
                    acc += mix >>> (base & 0x1f) ^ ((t | t) ^ t & 0x240);
                } else {
                    t -= (Integer.bitCount(t) ^ t) + (acc ^ value);
                }
            } else {
                t -= acc + mix;
            }
            key = t - (((mix | acc) ^ mix & 0x10b) - (Integer.reverse(value) ^ t));
            // Three rounds with rounds 3, 2 and 1, the round number also being the rotate distance
            // for key.
            do {
                acc ^= key - this.state + key * mix;
                key -= Integer.rotateRight(key, rounds & 0x1f) + (acc + key) * 951;
            } while (--rounds > 0);
            // No early exit: a later match overwrites index, and the mixing state keeps advancing
            // for every element regardless of matches.
            if ((Integer.rotateLeft(key, 31) - acc ^ mix) == target) {
                index = idx;
            }
        }
        return index;
    }

    /** Hashes up to 32 longs, read from the end, into one long. */
    public long hashLongs(long[] values) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705385985;
        int mix = reversed ^ 0x2a0b5601;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Elements are read from the last of the first n to the first, so the same values in
            // another order give another hash.
            long value = values[n - 1 - idx];
            // XORing the high half onto the low half folds the 64-bit value into the 32-bit int
            // used as a shift source below.
            int folded = (int) (value ^ value >>> 32);
            int t = mix - ((local ^ mix) - (key << (mix & 0x1f)));
            Integer.rotateLeft(key, local & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Repeated three times; each pass sets key from the current key and local only.
                key = local - local - (key ^ local);
            }
            local += key - local;
            int u = t - (t << (folded & 0x1f) ^ (local + key) * 515);
            int w = key ^ (Integer.reverse(u) ^ u) - (Integer.reverse(this.state) ^ local);
            mix = u - (Integer.bitCount(this.state) ^ u);
            key = w + (w << (local & 0x1f));
        }
        // The shift puts the final mixed word in the high 32 bits and the mask zero-extends key
        // into the low 32; a null or empty array still hashes to a value fixed by state alone.
        return (long) (Integer.rotateLeft(key, 30) ^ local ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /** Counts trimmed tokens, each suffixed with a short hex hash. */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705385788;
        int mix = bits ^ 0x2a0b553c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            // Only the low five bits of the token's hash enter, as a shift and rotate distance of
            // 0..31; a null token uses 0.
            int shift = (token == null ? 0 : token.hashCode()) & 0x1f;
            int t = local + (Integer.rotateRight(local, shift) - (key + this.state) * 935);
            key = (t >>> shift) + (mix + mix) * 331;
            int u = t - ((Integer.reverse(key) ^ mix) + (this.state + mix) * 111);
            mix -= Integer.rotateLeft(u, shift);
            // A signed comparison on wrapped values decides whether local becomes mix * key or is
            // rebuilt from u.
            if (key - u <= mix) {
                local = mix * key;
            } else {
                local = u + u - (Integer.bitCount(this.state) ^ mix);
            }
            // The two-digit-at-most suffix ("0" to "1f") follows the trimmed token, so repeats of
            // a token merge only when suffixes match.
            String name = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(key, 24) ^ local ^ mix) & 0x1f);
            Integer prev = counts.get(name);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /** Maps the first 64 chars, read backwards, to printable chars. */
    public String scrambleString(String text) {
        int local = this.state;
        // Only local and mix are seeded; a constant stands in for key throughout this method.
        int mix = Integer.bitCount(local) ^ 0x2a0b56e8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from position n-1 down to 0, so output character idx is derived
            // from input character n-1-idx.
            char c = text.charAt(n - 1 - idx);
            int t = mix - (((0x2a0b56e8 | c) ^ 0x280) + mix * mix);
            int u = local ^ ((0x2a0b56e8 | t) ^ 0x68 ^ ((t | t) ^ t & 0x93));
            mix = t + (Integer.rotateRight(u, c & 0x1f) ^ (this.state + u) * 883);
            int rounds = 1;
            // next is taken before the exit test, so the body runs exactly once per character.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = u ^ mix;
                // Signed comparison: negative or small w takes the first branch and adjusts mix,
                // otherwise u is rebuilt from w.
                if (w <= 705386216) {
                    int base = this.state;
                    mix -= 705386216 - base + (base ^ u);
                } else {
                    u = (rounds + 705386215) * 343 ^ w;
                }
                rounds = next;
            }
            local = Integer.rotateLeft(mix, u & 0x1f) ^ mix >>> 8;
            // Masking to six bits and adding 32 yields codes 32 to 95, the printable ASCII run
            // from the space to the underscore.
            sb.append((char) (((Integer.rotateLeft(705386216, 11) + mix ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> longSequence(int count) {
        // count seeds mix as well as sizing the list, so asking for 5 or 6 longs produces
        // different sequences, not one a prefix of the other.
        int mix = state ^ count;
        int reversed = Integer.reverseBytes(mix);
        int key = 705386217;
        int acc = reversed ^ 0x2a0b56e9;
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64, e.g. -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Signed comparison of acc ^ idx with key decides whether mix or key is rewritten at
            // this index.
            if ((acc ^ idx) < key) {
                mix = key + idx + (Integer.reverse(acc) ^ key);
            } else {
                key = (Integer.highestOneBit(key) ^ acc) + (mix + acc);
            }
            int t = key ^ Integer.rotateRight(acc, key & 0x1f) - key * mix;
            int u = mix ^ (Integer.highestOneBit(idx) ^ t) - t * idx;
            key = t ^ u ^ Integer.rotateLeft(acc, acc & 0x1f);
            mix = u ^ (state + u) * 967;
            // Each long has the mixed word in its high 32 bits and key zero-extended in its low
            // 32, boxed into the list.
            list.add((long) (Integer.rotateLeft(key, 27) - acc ^ mix) << 32 ^ key & 0xffffffffL);
        }
        return list;
    }

    /** Mixes two ints into one. */
    public int groupItem(int first, int second) {
        int t = second ^ first ^ state;
        int reversed = Integer.reverseBytes(t);
        int mix = reversed ^ 0x2a0b538f;
        int shift = first & 0x1f;
        int u = t + ((705385359 >> shift) + (mix + mix));
        int w = u + (mix + u) * 907;
        int v = 705385359 + (705385359 + mix - reversed);
        // v ^ v cancels, so acc starts as the byte-reversed first.
        int acc = Integer.reverseBytes(first) ^ v ^ v;
        // The product wraps, so the branch depends on the overflowed signed value, not on the
        // signs of first and mix alone.
        if (first * mix >= 5) {
            acc += Integer.rotateLeft(acc, mix & 0x1f);
            mix += Integer.rotateLeft(mix, shift);
        } else {
            w = mix << (mix & 0x1f);
        }
        // The else branch runs only when acc is exactly 10.
        if (acc - 1 != 9) {
            w -= state + w;
        } else {
            mix = (mix | 1) ^ mix & 0x1f5;
        }
        // Precedence groups this as (rotated acc - mix) ^ w.
        return Integer.rotateLeft(acc, 19) - mix ^ w;
    }

    /** Maps the first 64 chars to printable chars. */
    public String scrambleString2(String text) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705385572;
        int mix = bits ^ 0x2a0b5464;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int sel = (mix ^ mix) & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            local = (Integer.bitCount(this.state) ^ mix) - Integer.rotateLeft(local, local & 0x1f);
                        } else {
                            mix += (this.state ^ local) + (key >> (key & 0x1f));
                        }
                    } else {
                        mix ^= key ^ local;
                    }
                } else {
                    local += (Integer.reverseBytes(this.state) ^ mix) + (Integer.reverse(key) ^ local);
                }
            } else {
                mix -= ((this.state | mix) ^ mix & 0x11c) + (Integer.bitCount(key) ^ local);
            }
            // square wraps in 32 bits and feeds key both here and in the loop below.
            int square = mix * mix;
            key += (this.state + square) * 865;
            // Two rounds with rounds 2 and 1; the wrapped product (local + key) * 297 is compared
            // with the round number.
            do {
                if ((local + key) * 297 > rounds) {
                    key = key + square - (Integer.highestOneBit(c) ^ local);
                } else {
                    local -= (this.state + key) * 461;
                }
            } while (--rounds > 0);
            // t is key rotated left by its own low five bits.
            int t = (key ^ key) + Integer.rotateLeft(key, key & 0x1f);
            local += key * local + ((key | local) ^ key & 0x336);
            mix = t ^ (local + t) * 253 + (this.state + local);
            // Output codes lie in 32..95, one character per input character, in input order.
            sb.append((char) (((Integer.rotateLeft(key, 12) + mix ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales each of up to 32 doubles by a hash-derived factor. */
    public double[] scaleDoubles(double[] values) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705385355;
        int mix = reversed ^ 0x2a0b538b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The low 32 encoding bits of the double are folded into key before any other value
            // moves.
            key ^= mix + bits ^ (mix ^ key);
            int t = local - (this.state * key - (local ^ bits));
            int rounds = 2;
            // Runs twice; each pass leaves mix equal to t while key absorbs t's bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= (key | key) ^ key & 0x2da ^ (Integer.lowestOneBit(t) ^ t);
                mix -= mix - t;
                rounds = next;
            }
            int u = mix - (t ^ key);
            int w = t - bits;
            // w differs from t exactly when bits is non-zero, so values such as 0.0, 1.0 or 2.0,
            // whose low 32 bits are zero, take the else branch.
            if (w != t) {
                int v = u - (this.state + t ^ t + bits);
                mix = v ^ (Integer.reverse(v) ^ t) - Integer.rotateRight(t, v & 0x1f);
            } else {
                mix = u - (key + u - w);
            }
            local = t ^ ((bits | key) ^ key & 0x351) + (t << (t & 0x1f));
            // Same scaling rule as transformDoubles, 1 to 128 over |mix| + 1, but with a rotation
            // of 5 on key.
            result[idx] = values[idx] * (((Integer.rotateLeft(key, 5) - mix ^ local) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Mixes two ints, then runs Euclid's algorithm on offset magnitudes of them. */
    public long gcdRotated(int first, int second) {
        // bitCount yields 0..32, so t takes at most 33 values no matter how wide the inputs are.
        int t = Integer.bitCount(first ^ second ^ state) ^ 0x2a0b5390;
        int mix = Integer.reverse(705385360) ^ 0x2a0b5390;
        // Precedence makes this 0x2a0b5390 ^ (t + first).
        int acc = 0x2a0b5390 ^ t + first;
        // The test depends only on t and mix, so both rounds take the same branch unless the first
        // pass changes mix.
        for (int round = 0; round < 2; round++) {
            if ((Integer.reverseBytes(t) ^ t) == mix) {
                mix -= (mix | mix) ^ mix & 0x152;
            } else {
                acc -= mix * mix;
            }
        }
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.highestOneBit(next) ^ acc) <= t) {
                mix = (acc | acc) ^ acc & 0x35a;
            } else {
                acc += state ^ mix;
            }
            rounds = next;
        }
        int u = t ^ (Integer.highestOneBit(first) ^ acc);
        // Offsets of 1..256 from mix and acc keep both operands positive, and the long cast keeps
        // Integer.MIN_VALUE positive.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with mix ^ (rotated acc + u), an int sign-extended to long.
                return prev ^ (mix ^ Integer.rotateLeft(acc, 25) + u);
            }
            y = prev % x;
        }
    }

    /** Groups up to 32 mixed values, read from the end, into 10 sorted buckets. */
    public Map<Integer, List<Integer>> groupByBucket10Sorted(int[] values) {
        int reversed = Integer.reverse(this.state);
        int key = 705386050;
        int mix = reversed ^ 0x2a0b5642;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // TreeMap keeps bucket keys ascending from 0 to 9; only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Values are taken from the end of the first n elements, so each bucket list holds
            // them in reverse input order.
            int value = values[n - 1 - idx];
            // t depends only on state and the running mix, not on the current value.
            int t = Integer.highestOneBit(this.state) ^ mix;
            key -= key << (t & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.state;
                mix = mix + ((mix | base) ^ mix & 0x377) + (t >>> (base & 0x1f));
                rounds = next;
            }
            mix -= mix * value - (mix + value) * 107;
            // The wrapped product (mix + value) * 163 contributes only its low two bits to the
            // selector.
            int sel = 3 & (mix + value) * 163;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix += mix + t;
                    } else {
                        key -= t - key;
                    }
                } else {
                    mix = (mix ^ this.state) - (t ^ value);
                }
            } else {
                key += (mix >> (value & 0x1f)) + (mix - this.state);
            }
            // The sign-cleared word % 10 gives a bucket in 0..9.
            int bucket = ((t ^ Integer.rotateLeft(key, 23) ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Copies the map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixKeysReversed(Map<String, String> map, String prefix) {
        int local = this.state;
        int mix = Integer.bitCount(local) ^ 0x2a0b53f1;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // The name's hash is added into local twice over, once directly and once inside the
            // subtracted term.
            local += hash + local - ((mix ^ (705385457 >> (local & 0x1f)) - (local - hash)) + 705385457);
            int rounds = 3;
            int t;
            // t is built from state and the current local, neither of which the loop changes.
            do {
                t = (Integer.reverseBytes(this.state) ^ 0x2a0b53f1) - Integer.rotateLeft(local, 17);
            } while (--rounds > 0);
            mix = (Integer.reverse(local) ^ local) + t;
            // The suffix uses a rotated constant in place of a key variable, plus mix and local,
            // both carried to the next entry.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(705385457, 30) + mix ^ local),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mixes one int after passing it through the Mixer. */
    public int mixIntChained(int value) {
        // Mixer's result, not value itself, seeds everything that follows; value enters nowhere
        // else.
        int seed = new Mixer().mix(value);
        int t = state ^ seed;
        int mix = Integer.reverse(t) ^ 0x2a0b5481;
        int u = t ^ (Integer.lowestOneBit(mix) ^ 0x2a0b5481 ^ (705385601 + t) * 799);
        int w;
        // Signed comparison of the wrapped sum u + mix with 26 chooses between a rotate-based w
        // and a shift-and-multiply w.
        if (u + mix <= 26) {
            w = mix + ((mix ^ u) + Integer.rotateRight(mix, seed & 0x1f));
        } else {
            w = (705385601 >>> (u & 0x1f)) - 705385601 * u;
        }
        int v = 705385601 - (state * u ^ (705385601 + w) * 157);
        // The returned int combines rotated v with u, seed and w.
        return Integer.rotateLeft(v, 4) + ((u ^ v) - (seed ^ w)) ^ u;
    }

    /** Copies the map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixKeysMultiplied(Map<String, String> map, String prefix) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386319;
        int mix = reversed ^ 0x2a0b574f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // The name's hash sets an arithmetic shift of key by its low five bits.
            int t = key - ((key >> (hash & 0x1f)) - local * local);
            int u = t ^ local * t - (local ^ mix);
            Integer.bitCount(hash);
            Integer.bitCount(local);
            // Two rounds multiply u by mix twice, wrapping in 32 bits.
            for (int round = 0; round < 2; round++) {
                u *= mix;
            }
            // key carries to the next entry, so each suffix depends on all entries before it.
            key = u + ((u << (local & 0x1f)) + (local + u));
            // The suffix is the unsigned hex of (rotated key + mix) ^ local, 1 to 8 digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 2) + mix ^ local), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Hashes up to 16 rows of up to 16 ints into one long; null rows are skipped. */
    public long hashMatrix(int[][] rows) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705386094;
        int mix = reversed ^ 0x2a0b566e;
        // At most 16 rows are visited, and within each row at most 16 values.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            // A null row leaves every running value untouched, and the loop never uses the row or
            // column index, so {null, r} hashes like {r}, and {{1, 2}, {3}} like {{1}, {2, 3}}.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int value = row[col];
                    int base = this.state;
                    int t = mix - key * base;
                    int rotated = Integer.rotateLeft(key, base & 0x1f);
                    int shift = value & 0x1f;
                    key -= rotated - (t << shift);
                    int current = this.state;
                    local += (t + local) * 577 ^ t + current;
                    int u;
                    // Unsigned shift then signed comparison with 29 chooses between two ways of
                    // deriving u.
                    if (local >>> shift >= 29) {
                        key -= current + t - (Integer.reverse(t) ^ local);
                        u = (key >> (t & 0x1f)) - (key << (this.state & 0x1f));
                    } else {
                        t = (local + key) * 951;
                        u = key - value;
                    }
                    mix = t + u;
                    // Precedence makes the left side (local | mix) ^ (local & 0x172).
                    if (((local | mix) ^ local & 0x172) != mix) {
                        local ^= (local ^ key) + (Integer.lowestOneBit(local) ^ key);
                    } else {
                        mix ^= this.state + local ^ (mix ^ mix);
                    }
                }
            }
        }
        // Packs the final mixed word into the high 32 bits and key into the low 32; with no rows
        // the result depends on state alone.
        return (long) (Integer.rotateLeft(key, 14) - mix ^ local) << 32 ^ key & 0xffffffffL;
    }

    /** Hashes up to 32 longs, read from the end, into one long. */
    public long hashLongsReversed(long[] values) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705386260;
        int mix = bits ^ 0x2a0b5714;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Values are read from the end of the first n elements toward the start.
            long value = values[n - 1 - idx];
            mix = (mix | key) ^ key & 0x2e3 ^ (Integer.bitCount(this.state) ^ mix);
            int base = this.state;
            int t = (local - base ^ local - key) + (key - base ^ mix - mix);
            local = t + ((Integer.lowestOneBit(t) ^ t) - (t + mix) * 9);
            // Each value enters only through the low five bits of its folded halves, as a shift
            // count, so values that agree there mix identically.
            key = mix >>> ((int) (value ^ value >>> 32) & 0x1f);
        }
        // Packs (rotated key - mix) ^ local into the high 32 bits and key into the low 32.
        return (long) (Integer.rotateLeft(key, 1) - mix ^ local) << 32 ^ key & 0xffffffffL;
    }

    /** Scales each of up to 32 doubles by a hash-derived factor. */
    public double[] scaleDoublesRounds(double[] values) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386145;
        int mix = reversed ^ 0x2a0b56a1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = local + (key - mix + (local ^ bits));
            local = t - (mix * t + mix * key);
            // Three passes add state * local to key three times, with wrapping.
            for (int j = 0; j < 3; j++) {
                key += this.state * local;
            }
            int sel = this.state + local & 3;
            // Only selectors 2 and 3 adjust local; 0 and 1 leave it as computed.
            if (sel != 0 && sel != 1) {
                local -= (key | bits) ^ key & 0x2df;
            }
            // An unsigned shift of 1 to 31 makes mix non-negative; a shift of 0 leaves it equal to
            // local.
            mix = local >>> (bits & 0x1f);
            key -= local ^ local;
            // Same scaling rule as the other double transforms: a factor of 1 to 128 divided by
            // |mix| + 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(key, 27) - mix ^ local) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Copies the map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixKeysShifted(Map<String, String> map, String prefix) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705385629;
        int mix = bits ^ 0x2a0b549d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            local = key - local;
            // Arithmetic shift of local by the low five bits of state, then its low two bits, pick
            // how mix or local is stirred.
            int sel = local >> (this.state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix = key + key + (hash + key) * 773;
                    } else if (sel == 3) {
                        mix ^= local >> (hash & 0x1f);
                    } else {
                        local = key + mix;
                        local += Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    local += local ^ mix;
                }
            } else {
                mix ^= (local | local) ^ local & 0x38;
            }
            int base = this.state;
            // The multiply by 531 wraps; t then drives key, which carries to the next entry.
            int t = mix ^ (local + base) * 531;
            int u = t - (local >>> (t & 0x1f));
            key += u;
            mix = u ^ base * local;
            // The suffix is unsigned hex of rotated key ^ local ^ mix, so the order of entries in
            // the input map shapes every suffix.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 19) ^ local ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] transformBytesRounds(byte[] data, int seed) {
        int mix = seed ^ state;
        int reversed = Integer.reverse(mix);
        int key = 705385997;
        int acc = reversed ^ 0x2a0b560d;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int rounds = 3;
            // next is read before the exit test, so this runs three times per byte.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key -= (state + mix) * 89;
                mix += ((acc | key) ^ acc & 0x1e6) - mix * key;
                rounds = next;
            }
            int t = acc + key;
            int u = mix ^ t;
            // Precedence makes the selector ((state | key) ^ (key & 0x27a)) & 3.
            int sel = ((state | key) ^ key & 0x27a) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            t = u ^ ((acc ^ b) + Integer.rotateLeft(key, u & 0x1f));
                        }
                    } else {
                        key += acc * b + t;
                        t = u;
                    }
                } else {
                    acc += (u >>> (acc & 0x1f)) - acc * b;
                    t = u;
                }
            } else {
                t = u ^ ((u | key) ^ u & 0x228 ^ ((acc | b) ^ acc & 0x1d0));
            }
            // key is rotated by the low five bits of state once per byte, after the branch.
            key = Integer.rotateLeft(key, state & 0x1f);
            // acc becomes twice itself minus the sign-extended byte.
            acc += acc - b;
            mix = ((acc | key) ^ acc & 0x1fb ^ key >> (key & 0x1f)) + t;
            // Only the low eight bits of the combined word become the output byte.
            result[idx] = (byte) (Integer.rotateLeft(key, 16) ^ mix ^ acc);
        }
        return result;
    }

    /** Groups up to 32 mixed values, read from the end, into 15 sorted buckets. */
    public Map<Integer, List<Integer>> groupByBucket15Sorted(int[] values) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705386120;
        int mix = reversed ^ 0x2a0b5688;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Values are read from the end, so bucket lists hold them in reverse input order.
            int value = values[n - 1 - idx];
            key += local ^ key ^ (local ^ value);
            local += (local + value) * 819 + (mix & 0x1ff ^ (mix | mix));
            int t = key + value - ((key | value) ^ key & 0x8c);
            mix = t + (key - t + key * key);
            // Two passes of wrapping multiplies that tie key and local together.
            for (int j = 0; j < 2; j++) {
                key = key * local + (local + mix) * 993;
                local ^= mix + key;
            }
            // The sign-cleared word % 15 picks a bucket in 0..14; TreeMap lists the buckets in
            // ascending order.
            int bucket = ((Integer.rotateLeft(key, 6) - mix ^ local) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Groups up to 32 mixed values into 3 sorted buckets. */
    public Map<Integer, List<Integer>> groupByBucket3Sorted(int[] values) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705386238;
        int mix = reversed ^ 0x2a0b56fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = key + value;
            // 625 leaves remainder 1 when divided by 4, so sel equals the low two bits of t.
            int sel = t * 625 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= t;
                } else {
                    local ^= local * mix;
                }
            } else {
                local += t * 851 + key * local;
            }
            int u = (local + mix) * 319 + (key ^ Integer.highestOneBit(key));
            local ^= mix * mix ^ (u ^ mix);
            // mix is rotated by the low five bits of value, so each value also sets a rotate
            // distance.
            mix = Integer.rotateLeft(mix, value & 0x1f) + (this.state + u);
            key = (local + value) * 497 ^ u;
            // The sign-cleared word % 3 gives bucket 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(key, 19) + mix ^ local) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Mixes one int. */
    public int mixIntBitCount(int value) {
        int t = state ^ value;
        // mix starts from the bit count of state ^ value, 0..32, XORed with a constant.
        int bits = Integer.bitCount(t);
        int key = 705385413;
        int mix = bits ^ 0x2a0b53c5;
        // The selector is the low two bits of t XORed with a power of two derived from a constant.
        int sel = (Integer.highestOneBit(705385413) ^ t) & 3;
        if (sel != 0) {
            if (sel != 1) {
                key = 705385413 - Integer.rotateLeft(705385413, value & 0x1f);
            } else {
                t -= t + value - (0x2a0b53c5 ^ value);
            }
        } else {
            mix = t + t;
        }
        int u = key - ((mix | mix) ^ mix & 0x27b ^ (t + key) * 515);
        // Four rounds; mix grows by state * mix each round, wrapping, while t absorbs it.
        for (int round = 0; round < 4; round++) {
            t -= mix + mix - ((u | mix) ^ u & 0x27e);
            mix += state * mix;
        }
        int w = (mix | t) ^ t & 0x206 ^ mix + mix ^ u;
        int v = Integer.rotateLeft(t, value & 0x1f) ^ (Integer.reverse(t) ^ w);
        int x = v + (w ^ v);
        // The returned int folds x, t and rotated w together.
        return x ^ (t - ((t | x) ^ t & 0x393) ^ Integer.rotateLeft(w, 7));
    }

    /**
     * Returns the index, within the first 32 elements, of the last element whose mixed value
     * equals target, or -1 when nothing matches or values is null.
     */
    public int findIndexRotated(int[] values, int target) {
        int mix = this.state ^ target;
        int acc = Integer.reverse(mix) ^ 0x2a0b5426;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            mix ^= Integer.rotateLeft(acc, this.state & 0x1f) ^ mix * 705385510;
            int t = (acc - ((acc | acc) ^ acc & 0x2ff)) * mix;
            int sel = (Integer.reverse(t) ^ 0x2a0b5426) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int base = this.state;
                    t += t + base - (t << (base & 0x1f));
                } else {
                    mix -= Integer.rotateRight(705385510, this.state & 0x1f) + (mix >> (mix & 0x1f));
                }
            } else {
                mix ^= value;
            }
            acc = (t & 0x45 ^ (t | mix)) - (mix + 705385510) * 759;
            // The comparison uses acc and mix after this element's update, so a match depends on
            // every earlier element too.
            if ((Integer.rotateLeft(705385510, 15) + acc ^ mix) == target) {
                index = idx;
            }
        }
        return index;
    }

    /** Weighted histogram of the first 64 chars, read backwards, over 15 slots. */
    public int[] charHistogram15(String text) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705385876;
        int mix = reversed ^ 0x2a0b5594;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < n; idx++) {
            // Characters are processed from position n-1 down to 0.
            char c = text.charAt(n - 1 - idx);
            mix -= this.state ^ mix;
            int t = (key + local) * 3 + (local ^ Integer.bitCount(c));
            key += (t | c) ^ t & 0x39b;
            // The wrapped product (mix + c) * 267 supplies the selector's low two bits.
            int sel = (mix + c) * 267 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix += t - c;
                    } else {
                        t -= c + t;
                    }
                } else {
                    key = this.state + mix - (t ^ key) ^ key;
                }
            } else {
                t += t ^ t ^ (this.state + mix) * 887;
            }
            for (int j = 0; j < 4; j++) {
                t ^= mix >>> (mix & 0x1f) ^ mix - mix;
            }
            local = t - Integer.rotateRight(mix, mix & 0x1f);
            // The slot is the sign-cleared word % 15, gaining 1 to 4 from the low two bits of mix.
            counts[((Integer.rotateLeft(key, 17) - mix ^ local) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Mixes two ints into one. */
    public int mixPairRotated(int first, int second) {
        int t = second ^ first ^ state;
        int reversed = Integer.reverse(t);
        int key = 705385991;
        int mix = reversed ^ 0x2a0b5607;
        // Unsigned shift of mix by the low five bits of state plus a wrapping product with a
        // constant.
        int u = (mix >>> (state & 0x1f)) + mix * 705385991;
        int w = t + (705385991 * u ^ (u + first) * 495);
        Integer.highestOneBit(w);
        for (int round = 0; round < 3; round++) {
            key ^= (state | w) ^ w & 0x3b2;
        }
        int shift = w & 0x1f;
        int v = u ^ Integer.rotateLeft(key, shift);
        // Combines v shifted by the low five bits of w with key rotated by first's low five bits,
        // rotates the sum by 21, subtracts v and XORs w.
        return Integer.rotateLeft((v << shift) + Integer.rotateRight(key, first & 0x1f), 21) - v ^ w;
    }

    /** Mixes up to 32 ints and returns them sorted, descending if requested. */
    public int[] mixAndSort(int[] values, boolean descending) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386299;
        int mix = reversed ^ 0x2a0b573b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            local ^= local + key;
            int t = mix + value;
            // t is the wrapped sum, so this signed test reflects both the sign of mix and any
            // overflow in mix + value.
            if (t < value) {
                mix ^= mix - key;
                key ^= key + mix;
            } else {
                local += t;
            }
            int u = key ^ local;
            Integer.rotateRight(mix, key & 0x1f);
            mix = (local + key) * 555 ^ (Integer.lowestOneBit(value) ^ local);
            int w = key - u;
            key = w ^ ((w | local) ^ w & 0x250);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                local = (local ^ value) - mix * key;
                mix ^= Integer.rotateRight(key, local & 0x1f) - (this.state + local) * 897;
                rounds = next;
            }
            // Mixed values are stored in input order before sorting, so the sort sees only mixed
            // numbers.
            result[idx] = Integer.rotateLeft(key, 24) ^ local ^ mix;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            // Selection sort over at most 32 ints: each pass finds the extreme of the unsorted
            // tail and swaps it to pos, e.g. ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2,
            // 3].
            int best = pos;
            for (int k = pos + 1; k < n; k++) {
                // The strict comparison keeps the earliest of equal values as best; descending
                // picks the largest, otherwise the smallest.
                if (descending ? result[k] > result[best] : result[k] < result[best]) {
                    best = k;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /** Groups up to 32 mixed values into 5 sorted buckets. */
    public Map<Integer, List<Integer>> groupByBucket5Sorted(int[] values) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705385788;
        int mix = reversed ^ 0x2a0b553c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            local = local ^ (mix ^ Integer.reverse(this.state)) ^ key >>> (this.state & 0x1f);
            mix = local - key + Integer.rotateRight(local, local & 0x1f) ^ key * value;
            key += Integer.rotateRight(mix, mix & 0x1f) - (key + local);
            // next is read before the exit test, so local is rebuilt four times from key and mix.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = local * key + (mix + key) * 699;
                local = t - (key + t - (Integer.bitCount(key) ^ mix));
                rounds = next;
            }
            for (int j = 0; j < 4; j++) {
                // local shifted right arithmetically by j (0 to 3) is compared with 4 to choose
                // how mix changes in each of four passes.
                if (local >> (j & 0x1f) <= 4) {
                    mix ^= this.state + mix;
                } else {
                    mix += local << (mix & 0x1f);
                }
            }
            // The sign-cleared word % 5 picks a bucket in 0..4, listed in ascending order by the
            // TreeMap.
            int bucket = ((Integer.rotateLeft(key, 18) - mix ^ local) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Mixes one int. */
    public int mixIntTable(int value) {
        int[] table = new int[4];
        // value enters through t and again later through the subtraction in w and u.
        int t = this.state ^ value;
        int mix = Integer.reverseBytes(t) ^ 0x2a0b55e9;
        table[0] = mix >> (t & 0x1f);
        table[1] = Integer.rotateLeft(mix, 9);
        table[2] = (mix + mix) * 439;
        table[3] = Integer.lowestOneBit(value) ^ 0x2a0b55e9;
        for (int idx = 0; idx < 4; idx++) {
            int entry = table[idx];
        }
        int u = 0x2a0b55e9 ^ Integer.rotateRight(mix, mix & 0x1f);
        int local = this.state;
        // Subtractions and the arithmetic shift of u by its own low five bits wrap in 32 bits.
        int w = mix - value - (u >> (u & 0x1f)) - (mix + local);
        int v = mix ^ (local * u ^ (Integer.highestOneBit(w) ^ w));
        int x = u ^ v - w - (u - value);
        int y = v + v + Integer.rotateLeft(v, x & 0x1f);
        // Returns (rotated x + v) ^ y.
        return Integer.rotateLeft(x, 4) + v ^ y;
    }

    /** Running XOR of mixed 64-bit values, one per input. */
    public long[] cumulativeXorLongs(int[] values) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386253;
        int mix = reversed ^ 0x2a0b570d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] sums = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Precedence groups this as key - ((key - value) ^ (key + value)).
            int t = key - (key - value ^ key + value);
            int u = t ^ (t + t) * 181;
            int w = mix ^ ((mix | u) ^ mix & 0x302);
            key = (u ^ ((u | w) ^ u & 0x159) - (local + u) * 183) + (local << (this.state & 0x1f));
            // Signed comparison of w, rotated right by the low five bits of key, with 27 chooses
            // the branch that also rotates key.
            if (Integer.rotateRight(w, key & 0x1f) < 27) {
                key = Integer.rotateLeft(key, this.state & 0x1f);
                mix = w + ((Integer.bitCount(value) ^ w) - Integer.rotateLeft(w, key & 0x1f));
            } else {
                mix = w ^ ((value | local) ^ local & 0x36e);
            }
            // acc accumulates by XOR, so sums[i] is the XOR of packed words 0..i and sums[i-1] ^
            // sums[i] recovers word i; packed words 6 and 3 give 6 then 5.
            acc ^= (long) (Integer.rotateLeft(key, 7) ^ local ^ mix) << 32 ^ key & 0xffffffffL;
            sums[idx] = acc;
        }
        return sums;
    }

    /** Mixes up to 32 ints and returns them sorted, descending if requested. */
    public int[] mixAndSortRounds(int[] values, boolean descending) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705386032;
        int mix = bits ^ 0x2a0b5630;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Two passes subtract a term built from local alone.
            for (int j = 0; j < 2; j++) {
                key -= ((local | local) ^ local & 0x144) + (local + local);
            }
            int t = mix ^ (this.state ^ mix);
            key = (local + t) * 813 ^ (t + value) * 9 ^ key;
            // local becomes the wrapping square of key.
            local = key * key;
            mix = t - (t - value - (local - key));
            for (int j = 0; j < 3; j++) {
                // Three passes, with j = 0, 1 and 2 used as an arithmetic shift of local.
                key = (key ^ (Integer.highestOneBit(value) ^ mix)) + (local >> (j & 0x1f) ^ local >>> (local & 0x1f));
            }
            // Precedence makes this (rotated key - mix) ^ local.
            result[idx] = Integer.rotateLeft(key, 17) - mix ^ local;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            // The same selection sort as mixAndSort: a strict comparison, with the earliest of
            // ties taken as best.
            int best = pos;
            for (int k = pos + 1; k < n; k++) {
                if (descending ? result[k] > result[best] : result[k] < result[best]) {
                    best = k;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] transformBytesBranched(byte[] data, int seed) {
        int mix = seed ^ this.state;
        int reversed = Integer.reverseBytes(mix);
        int key = 705385874;
        int acc = reversed ^ 0x2a0b5592;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int base = this.state;
            // Precedence makes the right side ((key | base) ^ (key & 0x37)) - ((key | key) ^ (key
            // & 0xbd)).
            int t = mix ^ ((key | base) ^ key & 0x37) - ((key | key) ^ key & 0xbd);
            acc ^= base ^ key;
            int rotated = Integer.rotateLeft(key, t & 0x1f);
            mix = t << (this.state & 0x1f) ^ rotated;
            // Four rounds; the byte's low five bits set the right rotation of mix each time.
            for (int j = 0; j < 4; j++) {
                int u = (this.state + acc) * 673 - Integer.rotateRight(mix, b & 0x1f);
                mix = u - (u >> (this.state & 0x1f) ^ acc - acc);
            }
            // The low two bits of the wrapped product acc * mix choose how key changes.
            int sel = acc * mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key -= mix ^ key;
                    } else {
                        key ^= (acc | mix) ^ acc & 0x48;
                    }
                } else {
                    key ^= (this.state + mix) * 523;
                }
            } else {
                key += mix + key - Integer.rotateLeft(key, acc & 0x1f);
            }
            // The output byte is the low eight bits of (rotated key + acc) ^ mix.
            result[idx] = (byte) (Integer.rotateLeft(key, 29) + acc ^ mix);
        }
        return result;
    }

    /** Copies the map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixKeysFolded(Map<String, String> map, String prefix) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705386014;
        int mix = bits ^ 0x2a0b561e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int rounds = 2;
            int base;
            // The body runs twice, and base is left equal to state for the lines below.
            do {
                mix += Integer.bitCount(local) ^ mix ^ key * mix;
                base = this.state;
                local += key + key + (local + base) * 451;
            } while (--rounds > 0);
            local = (mix >> (local & 0x1f)) - (key - key);
            int t = key ^ (base + local) * 219;
            int steps = 4;
            // Four steps with next equal to 3, 2, 1 and 0; the wrapped product t * local is
            // compared with next.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (t * local > next) {
                    mix -= Integer.rotateLeft(local, t & 0x1f) ^ ((t | t) ^ t & 0x114);
                } else {
                    t ^= t - next;
                }
                steps = next;
            }
            key = t - (t - local + t * mix) + (this.state ^ local);
            // The suffix depends on key, mix and local as carried from the entries before, so the
            // input's iteration order shapes each suffix.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 30) - mix ^ local), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Weighted histogram of the first 64 chars over 15 slots. */
    public int[] charHistogram15Forward(String text) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386257;
        int mix = reversed ^ 0x2a0b5711;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = Integer.reverse(local) ^ mix ^ local - c;
            int u;
            // Rotating by a multiple of 32 returns the same bits, so this holds when the low five
            // bits of state are 0, or when key's pattern repeats under that rotation, as 0 and -1
            // do.
            if (Integer.rotateLeft(key, this.state & 0x1f) == key) {
                u = key + (key ^ mix);
                mix ^= u << (mix & 0x1f);
            } else {
                u = key + (t >>> (c & 0x1f));
            }
            int w = u + (t + u);
            local = ((mix * w ^ (mix + w) * 545) + w) * 75;
            int rounds = 4;
            // Four rounds with rounds 4, 3, 2 and 1 used in the branch test.
            do {
                if (((local | mix) ^ local & 0x3e5) < rounds) {
                    w ^= Integer.rotateRight(local, local & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    local += mix >> (w & 0x1f) ^ ((w | w) ^ w & 0x1e9);
                }
            } while (--rounds > 0);
            key = w ^ (local ^ mix);
            // The slot is the sign-cleared word % 15 and gains 1 to 4 per character.
            counts[((Integer.rotateLeft(key, 9) - mix ^ local) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Counts trimmed tokens, each suffixed with a short hex hash. */
    public Map<String, Integer> countTrimmedBranched(String[] tokens) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705385538;
        int mix = reversed ^ 0x2a0b5442;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int base = this.state;
            int t = key + ((key | base) ^ key & 0xd);
            mix ^= base + local - (mix + local);
            int shift = hash & 0x1f;
            // mix rotated by the low five bits of the token's hash gives the selector.
            int sel = Integer.rotateLeft(mix, shift) & 3;
            // count is set before the branch; it becomes one more than an earlier count for the
            // same name, if there is one.
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= ((local | mix) ^ local & 0x355) - (local >> shift);
                    } else {
                        t -= (mix | mix) ^ mix & 0xe6;
                    }
                } else {
                    local ^= Integer.reverse(mix) ^ t ^ (Integer.reverseBytes(t) ^ local);
                }
            } else {
                local ^= Integer.highestOneBit(hash);
            }
            key = t - (hash ^ t);
            // A null token contributes an empty name, leaving only the suffix "0" to "1f".
            String name = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(key, 16) ^ local ^ mix) & 0x1f);
            Integer prev = counts.get(name);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> longSequenceBranched(int count) {
        int mix = state ^ count;
        int reversed = Integer.reverseBytes(mix);
        int key = 705385850;
        int acc = reversed ^ 0x2a0b557a;
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64, so negative counts give an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = acc - (mix + mix) * 47;
            int u;
            // Precedence makes the left side (key | idx) ^ (key & 0x1f8), compared with mix as
            // signed ints.
            if (((key | idx) ^ key & 0x1f8) > mix) {
                t += t ^ t;
                u = t + idx ^ Integer.rotateLeft(t, state & 0x1f);
            } else {
                u = key - (mix * key - (state ^ key));
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The unsigned shift of mix by the low five bits of state is compared with 9 on
                // each of the two rounds.
                if (mix >>> (state & 0x1f) < 9) {
                    t ^= (mix | idx) ^ mix & 0x257;
                } else {
                    t -= (mix | mix) ^ mix & 0xa7;
                }
                rounds = next;
            }
            // acc becomes t minus its wrapping square.
            acc = t - t * t;
            key = u + (acc + u) * 823;
            // mix evolves only from itself and state, independent of key, acc and idx.
            mix = (mix + state) * 367;
            // Packs (rotated key - acc) ^ mix into the high 32 bits and key into the low 32.
            list.add((long) (Integer.rotateLeft(key, 9) - acc ^ mix) << 32 ^ key & 0xffffffffL);
        }
        return list;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] mixArray(int[] values) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705386220;
        int mix = bits ^ 0x2a0b56ec;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // The low five bits of value give a shift count used on key and t.
            int shift = value & 0x1f;
            int t = local + (key >>> shift);
            mix ^= (t << shift) + (key ^ value);
            int u = t + (value + mix);
            local = u - (mix >>> (u & 0x1f));
            // The low two bits of the wrapping product local * mix select a stir of key, mix or
            // local.
            int sel = local * mix & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            local = Integer.highestOneBit(mix) ^ mix;
                        } else {
                            int keyShift = key & 0x1f;
                            mix ^= Integer.rotateLeft(local, keyShift) - Integer.rotateRight(mix, keyShift);
                        }
                    } else {
                        key += Integer.rotateRight(local, key & 0x1f);
                    }
                } else {
                    key = mix << (key & 0x1f) ^ mix - local;
                }
            } else {
                key ^= key - key;
            }
            // Two rounds; rotating key by 2 and then by 1 and comparing with 8 picks between
            // adding to mix and rebuilding key.
            do {
                if (Integer.rotateLeft(key, rounds & 0x1f) == 8) {
                    mix += key + local;
                } else {
                    key = mix - key ^ key * key;
                }
            } while (--rounds > 0);
            // Each output is rotated key ^ local ^ mix for that element, in input order.
            result[idx] = Integer.rotateLeft(key, 19) ^ local ^ mix;
        }
        return result;
    }

    /** Mixes two ints into one. */
    public int mixPairRounds(int first, int second) {
        int t = first ^ second ^ this.state;
        int mix = Integer.reverseBytes(t) ^ 0x2a0b5587;
        // The constant minus itself rotated right by the low five bits of mix.
        int key = 705385863 - Integer.rotateRight(705385863, mix & 0x1f);
        int local = this.state;
        int u = mix + (t ^ local);
        int acc = key ^ (Integer.lowestOneBit(local) ^ u) - (this.state + t);
        // Two rounds fold acc into t, with acc unchanged.
        for (int round = 0; round < 2; round++) {
            int w = t + ((t ^ acc) - ((acc | acc) ^ acc & 0x169));
            t = w + (w + acc);
        }
        // A four-entry table of values derived from acc, u and t, all read in the next loop.
        int[] table = {acc >>> (u & 0x1f), acc - t, (acc | u) ^ acc & 0x175, (this.state + t) * 571};
        for (int idx = 0; idx < 4; idx++) {
            // Each pass adds u shifted right by the low five bits of t and t minus one table
            // entry; t and u stay fixed throughout.
            acc += (u >> (t & 0x1f)) + (t - table[idx]);
        }
        int v = u + ((this.state | acc) ^ acc & 0x313);
        // Returns t ^ (acc rotated by 16) ^ v.
        return t ^ Integer.rotateLeft(acc, 16) ^ v;
    }

    /** Mixes two ints, then runs Euclid's algorithm on offset magnitudes of them. */
    public long gcdMixed(int first, int second) {
        int t = first ^ second ^ state;
        int mix = 0x2a0b574c ^ Integer.reverseBytes(t);
        // acc starts from a fixed value and is compared with bitCount(t) ^ mix in each round
        // below.
        int acc = 68;
        int rounds = 3;
        // Three rounds with the same test; each either grows mix or flips bits of acc.
        do {
            if ((Integer.bitCount(t) ^ mix) != acc) {
                mix += (t << (state & 0x1f)) + ((mix | t) ^ mix & 0x2b);
            } else {
                acc ^= (mix | t) ^ mix & 0x13f;
            }
        } while (--rounds > 0);
        int shift = t & 0x1f;
        Integer.rotateLeft(t, shift);
        // Subtracts mix << shift from acc twice.
        for (int round = 0; round < 2; round++) {
            acc -= mix << shift;
        }
        int sum = acc + mix;
        int w = mix ^ (Integer.lowestOneBit(mix) ^ mix) - (t >>> (sum & 0x1f));
        // Offsets of 1..256 from t and sum keep both operands at least 1; the long cast keeps
        // Integer.MIN_VALUE positive.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (sum & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XORed with t ^ ((rotated sum) - w), sign-extended from int.
                return prev ^ (t ^ Integer.rotateLeft(sum, 29) - w);
            }
            y = prev % x;
        }
    }

    /** Hashes up to 32 longs, read from the end, into one long. */
    public long hashLongsTable(long[] values) {
        int local = this.state;
        int reversed = Integer.reverseBytes(local);
        int key = 705386006;
        int mix = reversed ^ 0x2a0b5616;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Values are taken from the end of the first n toward the start.
            long value = values[n - 1 - idx];
            // A fresh two-slot table per value, filled from key and local below.
            int[] table = new int[2];
            int base = this.state;
            local += (mix | base) ^ mix & 0x12a;
            key += (mix | base) ^ mix & 0x232;
            // The value enters only through the highest set bit of its folded halves, so values
            // whose folds share that bit mix identically.
            int t = mix - key * key + ((base + key) * 575 - (Integer.highestOneBit((int) (value ^ value >>> 32)) ^ key));
            table[0] = (key + local) * 131;
            table[1] = local * local;
            // Two passes subtract terms built from t, key and each table entry from local.
            for (int j = 0; j < 2; j++) {
                local -= t - key + (key - table[j]);
            }
            mix = t - (local + t) * 821;
        }
        // Packs (rotated key - mix) ^ local into the high 32 bits and key into the low 32.
        return (long) (Integer.rotateLeft(key, 24) - mix ^ local) << 32 ^ key & 0xffffffffL;
    }

    /** Splits the first 64 chars into chunks at hash-chosen positions. */
    public String[] splitToArrayMasked(String text) {
        int local = this.state;
        int reversed = Integer.reverse(local);
        int key = 705386306;
        int mix = reversed ^ 0x2a0b5742;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            mix -= (this.state ^ mix) - (mix + local) * 605;
            local = local + local + (key ^ mix);
            // The character is multiplied into key, so every character affects later split
            // decisions.
            key = (key & 0xd9 ^ (key | key)) + mix * c;
            // Three passes; unless local * mix wraps to exactly 29, each pass adds to mix.
            for (int j = 0; j < 3; j++) {
                if (local * mix != 29) {
                    mix += Integer.rotateLeft(local, c & 0x1f) - ((key | key) ^ key & 0x34e);
                } else {
                    key = key ^ local ^ (key + key) * 743;
                }
            }
            // The low two bits of local, rotated right by the low five bits of mix, choose the
            // update.
            int sel = Integer.rotateRight(local, mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix -= (key | mix) ^ key & 0x192;
                } else if (sel != 2) {
                    mix = mix >>> (key & 0x1f) ^ local * mix;
                } else {
                    local ^= this.state ^ key;
                }
            } else {
                local ^= this.state ^ local;
            }
            cur.append(c);
            // The mask 6 tests bits 1 and 2, ignoring bit 0, so a split follows the current
            // character when both are zero.
            if (((Integer.rotateLeft(key, 26) ^ local ^ mix) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        // Trailing characters form the last chunk, and the chunks are copied into an array of
        // exactly their count.
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> longSequenceRounds(int count) {
        int mix = state ^ count;
        // acc starts from the bit count of state ^ count, 0..32, XORed with a constant.
        int bits = Integer.bitCount(mix);
        int key = 705385390;
        int acc = bits ^ 0x2a0b53ae;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Precedence makes this key ^= (mix + key) ^ (key + key).
            key ^= mix + key ^ key + key;
            int t = mix + Integer.rotateRight(acc, acc & 0x1f);
            acc ^= (key + idx) * 201;
            int u = t + ((t >>> (state & 0x1f)) - ((t | idx) ^ t & 0x137));
            // Four passes XOR into acc a term that depends on u and key, both fixed inside the
            // loop.
            for (int j = 0; j < 4; j++) {
                acc ^= key - key - ((u | key) ^ u & 0x1c9);
            }
            mix = u - ((acc + u) * 143 ^ (Integer.reverse(u) ^ u));
            // Packs (rotated key - acc) ^ mix into the high 32 bits and key into the low 32.
            list.add((long) (Integer.rotateLeft(key, 10) - acc ^ mix) << 32 ^ key & 0xffffffffL);
        }
        return list;
    }

    /** Copies the map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixKeysBranched(Map<String, String> map, String prefix) {
        int local = this.state;
        int bits = Integer.bitCount(local);
        int key = 705385448;
        int mix = bits ^ 0x2a0b53e8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = key + (key + local);
            // Precedence makes this (mix - hash) & 3, so the name's hash steers the branch.
            int sel = mix - hash & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= mix + local ^ mix - this.state;
                    } else {
                        t = Integer.reverseBytes(t) ^ local;
                    }
                } else {
                    mix = (local >> (local & 0x1f)) + (t - t);
                }
            } else {
                mix ^= local * local;
            }
            int u = t - (mix + local);
            int w = local - ((u >> (mix & 0x1f)) + (u + mix));
            int rounds = 4;
            // Four rounds; the branch test uses u alone, and u does not change inside the loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((u | u) ^ u & 0x6a) >= 7) {
                    w += u ^ hash ^ Integer.rotateRight(w, mix & 0x1f);
                } else {
                    mix ^= u * w - Integer.rotateLeft(w, this.state & 0x1f);
                }
                rounds = next;
            }
            local = (w & 0x18c ^ (w | u)) + (u - mix);
            key = u ^ (Integer.highestOneBit(this.state) ^ local);
            // The suffix is unsigned hex of rotated key ^ local ^ mix, with all three carried to
            // the next entry.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 4) ^ local ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mixes one int. */
    public int mixIntBranched(int value) {
        int t = this.state ^ value;
        int reversed = Integer.reverseBytes(t);
        int key = 705386308;
        int mix = reversed ^ 0x2a0b5744;
        // The constant's low byte is 0x44 and 0x40 does not touch bits 0 and 1, so sel equals the
        // low two bits of t.
        int sel = ((0x2a0b5744 | t) ^ 0x40) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix ^= mix - value ^ t * mix;
            } else {
                // Precedence makes this 0x2a0b5744 ^ (0 - the rotated constant).
                key = 0x2a0b5744 ^ 0 - Integer.rotateRight(705386308, this.state & 0x1f);
            }
        } else {
            t += t * t ^ this.state * mix;
        }
        int local = this.state;
        int u = t ^ mix * local;
        int w = mix + ((mix | u) ^ mix & 0xa9);
        // Precedence groups this as rotated key ^ u ^ (w + (u + w - local * w)).
        return Integer.rotateLeft(key, 23) ^ u ^ w + (u + w - local * w);
    }
}
